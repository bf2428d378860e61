/*
 * Mutable holder for one UserLabel, set by the constructor and replaceable through the setter; the
 * getter returns whatever was set last.
 */
package com.veltetro.glance.data.event;

import com.veltetro.glance.data.UserLabel;

public final class AddUserLabel {
    private UserLabel userLabel;

    public AddUserLabel(UserLabel userLabel) {
        this.userLabel = userLabel;
    }

    public final UserLabel getUserLabel() {
        return userLabel;
    }

    public final void setUserLabel(UserLabel userLabel) {
        this.userLabel = userLabel;
    }
}
