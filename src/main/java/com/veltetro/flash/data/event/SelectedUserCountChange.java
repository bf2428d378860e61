/*
 * Carries a source code for a selection change; the default constructor leaves it 0.
 */
package com.veltetro.flash.data.event;

public class SelectedUserCountChange {
    public static final int TYPE_FROM_SEARCH = 1;
    public int from;

    public SelectedUserCountChange() {
    }

    public SelectedUserCountChange(int from) {
        this.from = from;
    }
}
