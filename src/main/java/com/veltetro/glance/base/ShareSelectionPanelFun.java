package com.veltetro.glance.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.veltetro.glance.R;

/**
 * Bottom panel that lists the share targets. Positions 0 to 4 are WeChat friends, WeChat moments,
 * QQ, QZone and Weibo, the same numbers ShareManager takes as platform codes. Picking one closes
 * the panel and reports the position to the listener.
 */
public class ShareSelectionPanelFun {

    public interface OnItemSelectedListener {
        void onItemSelected(ShareSelectionPanelFun panel, int position);
    }

    private static final String[] CHANNEL_NAMES = {"wechat", "wechat_moments", "qq", "qzone", "weibo"};

    private static final int[] ITEM_IDS = {
            R.id.share_selection_wx_friends,
            R.id.share_selection_wx_timeline,
            R.id.share_selection_qq,
            R.id.share_selection_qzone,
            R.id.share_selection_weibo
    };

    private final Dialog dialog;
    private final View rootView;
    private OnItemSelectedListener onItemSelectedListener;

    public ShareSelectionPanelFun(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = activity.getLayoutInflater().inflate(R.layout.panel_share_selection, null);
        dialog.setContentView(rootView);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            final int position = i;
            rootView.findViewById(ITEM_IDS[i]).setOnClickListener(v -> onItemClicked(position));
        }
        rootView.findViewById(R.id.share_selection_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /** Analytics name of the channel at a position, or "unknown" outside 0 to 4. */
    public static String getChannelName(int position) {
        return position >= 0 && position < CHANNEL_NAMES.length ? CHANNEL_NAMES[position] : "unknown";
    }

    /**
     * This version keeps no invite code for the user, so the shared link goes out without one.
     */
    public String getInviteCode() {
        return null;
    }

    public void hideToolViews() {
        rootView.findViewById(R.id.share_selection_tools).setVisibility(View.GONE);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void show() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void onItemClicked(int position) {
        dialog.dismiss();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, position);
        }
    }
}
