/*
 * Click handler that closes the given payment panel by calling its dismiss method.
 */
package com.veltetro.glance.ui.pay;

import android.view.View;

import com.veltetro.glance.base.CommonPanel;

/**
 * 取消支付的控制器
 */
final class CancelPayListener implements View.OnClickListener {
    final CommonPanel panel;

    @Override
    public final void onClick(View it) {
        this.panel.dismiss();
    }


    CancelPayListener(CommonPanel panel) {
        this.panel = panel;
    }
}
