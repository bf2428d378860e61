/*
 * Callback receiving the soft keyboard height in pixels and the orientation.
 */
package com.veltetro.base.keyboard;

public interface KeyboardListener {
    void onKeyboardChanged(int keyboardHeight, int orientation);
}
