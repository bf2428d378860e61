/*
 * Activity base that pads the decor view's bottom by the navigation bar height right after
 * AppBaseActivity's onCreate.
 */
package com.veltetro.glance.base;

import android.os.Bundle;

public class AppBaseFitSystemBtmPaddingAc extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySystemBtmPadding();
    }
}
