/*
 * An empty interface that declares no methods or constants.
 */
package com.veltetro.video.trimer.interfaces;

public interface TrimmerMarker {
}
