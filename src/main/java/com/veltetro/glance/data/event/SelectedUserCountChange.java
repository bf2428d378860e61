/*
 * Carries an int from; the no-argument constructor leaves it at 0, which differs from
 * TYPE_FROM_SEARCH (1).
 */
package com.veltetro.glance.data.event;

public class SelectedUserCountChange {

    public final static int TYPE_FROM_SEARCH = 1;

    public int from;

    public SelectedUserCountChange() {
    }

    public SelectedUserCountChange(int from) {
        this.from = from;
    }
}
