package com.veltetro.glance.ui.verify;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Page indicator of the verification hub: the rounded line under the slot of the page shown,
 * styled by VerifyActivity through the LinePagerIndicator setters.
 */
public class VerifyLinePagerIndicator extends LinePagerIndicator {

    public VerifyLinePagerIndicator(Context context) {
        super(context);
    }
}
