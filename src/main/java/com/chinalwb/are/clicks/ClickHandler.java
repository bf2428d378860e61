/*
 * Declares an empty interface with no methods to implement.
 */
package com.chinalwb.are.clicks;

public interface ClickHandler {
}
