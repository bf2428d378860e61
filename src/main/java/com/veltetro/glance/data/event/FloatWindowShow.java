/*
 * Public show flag, false until set, plus a height that defaults to 0.
 */
package com.veltetro.glance.data.event;

public class FloatWindowShow {
    public boolean show = false;
    public int height;
}
