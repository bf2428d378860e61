/*
 * Click handler for the payment mode panel that marks the Alipay indicator selected and clears the
 * WeChat one, so the pay button later reads Alipay as the chosen mode.
 */
package com.veltetro.glance.ui.pay;

import android.view.View;
import android.widget.ImageView;

import com.veltetro.glance.R;

/**
 * 选择支付宝支付的控制器
 */
final class AlipaySelectListener implements View.OnClickListener {
    /**
     * Panel root holding both indicator images, searched again on every click.
     */
    final View panelView;

    @Override
    public final void onClick(View view) {
        ImageView wxSelected = (ImageView) this.panelView.findViewById(R.id.wx_selected);
        wxSelected.setSelected(false);
        ImageView alipaySelected = (ImageView) this.panelView.findViewById(R.id.alipay_selected);
        alipaySelected.setSelected(true);
    }


    AlipaySelectListener(View panelView) {
        this.panelView = panelView;
    }
}
