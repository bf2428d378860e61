/*
 * Mutable holder for one Gift, set by the constructor and replaceable through the setter.
 */
package com.veltetro.glance.data.event;

import com.veltetro.glance.data.Gift;

public final class SendGift {
    private Gift gift;

    public SendGift(Gift gift) {
        this.gift = gift;
    }

    public final Gift getGift() {
        return gift;
    }

    public final void setGift(Gift gift) {
        this.gift = gift;
    }
}
