/*
 * Carries one share request (title, processor, page type, target id and timeline callback) from
 * WxShareHelper.showSharePanel into the panel's view. When the panel view is created, it sets the
 * title and attaches the friends and timeline click handlers, which read these fields back. It
 * also rounds the recommend label. The other panel hooks do nothing.
 */
package com.veltetro.glance.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetro.glance.R;
import com.veltetro.platform.model.ThirdShareProcessor;

import app.util.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WxSharePanelListener implements CommonPanel.PanelCallback {
    final WxShareHelper helper;
    final String title;
    final ThirdShareProcessor thirdShareProcessor;
    final int pageType;
    final long targetId;
    /**
     * TimelineShareClickListener invokes this, and it is NoOpAction.INSTANCE when the defaults
     * path sets mask bit 16.
     */
    final Function0<Unit> share2TimeLine;

    WxSharePanelListener(WxShareHelper helper, String title,
                         ThirdShareProcessor thirdShareProcessor, int pageType,
                         long targetId, Function0<Unit> share2TimeLine) {
        this.helper = helper;
        this.title = title;
        this.thirdShareProcessor = thirdShareProcessor;
        this.pageType = pageType;
        this.targetId = targetId;
        this.share2TimeLine = share2TimeLine;
    }

    @Override
    public void onCreateView(View panelView, CommonPanel panel) {
        TextView title2 = (TextView) panelView.findViewById(R.id.pannel_share_wx_title);
        title2.setText(title);
        ((LinearLayout) panelView.findViewById(R.id.pannel_share_wx_friends))
                .setOnClickListener(new FriendShareClickListener(this, panel));
        ((LinearLayout) panelView.findViewById(R.id.pannel_share_wx_time_line))
                .setOnClickListener(new TimelineShareClickListener(this, panel));
        // The 10dp radius is converted to pixels by the activity that the helper holds.
        CommonUtils.clipToRoundRect((TextView) panelView.findViewById(R.id.pannel_share_wx_friends_recommend),
                helper.getActivity().dpToPx(10.0f));
    }

    @Override
    public void onShow(CommonPanel panel) {
    }

    @Override
    public boolean onBackPressed(CommonPanel panel) {
        return false;
    }

    @Override
    public void onDismiss() {
    }
}
