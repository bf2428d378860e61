/*
 * Lets the user choose one of three auto-play video modes, stored as an int through AppPrefs: 2
 * for the all item, 1 for the wifi item and 0 for the close item. Each item's click writes its
 * value and then calls refreshPlayVideoOptions, which reads the stored value back and puts the
 * check icon on exactly one item. The screen therefore always shows what was saved rather than
 * what was tapped.
 */
package com.veltetro.glance.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.flash.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.view.SettingItemView;

public class GeneralSettingActivity extends AppBaseActivity {

    @BindView(R.id.create_circle_toolbar)
    Toolbar createCircleToolbar;
    @BindView(com.veltetro.glance.R.id.create_circle_toolbar_div_line)
    View createCircleToolbarDivLine;
    @BindView(com.veltetro.glance.R.id.play_video_all)
    SettingItemView play_video_all;
    @BindView(com.veltetro.glance.R.id.play_video_wifi)
    SettingItemView play_video_wifi;
    @BindView(com.veltetro.glance.R.id.play_video_close)
    SettingItemView play_video_close;
    @BindView(com.veltetro.glance.R.id.setting_1)
    LinearLayout setting1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.veltetro.glance.R.layout.ac_general_setting);

        // initSettingItems ends with refreshPlayVideoOptions, so the stored mode is marked as soon
        // as the screen opens.
        initSettingItems();
        createCircleToolbar.setNavigationOnClickListener(v -> onBackClick(v));
        StatusBarUtils.fitStatusBar(this, createCircleToolbar);
    }

    private void initSettingItems() {
        play_video_all.setTitle(getString(com.veltetro.glance.R.string.play_video_all));
        play_video_all.setIconRes(0);
        play_video_all.setItemClickListener(v -> onPlayAllSelected(v));

        play_video_wifi.setTitle(getString(com.veltetro.glance.R.string.play_video_wifi));
        play_video_wifi.setIconRes(0);
        play_video_wifi.setItemClickListener(v -> onPlayWifiSelected(v));

        play_video_close.setTitle(getString(com.veltetro.glance.R.string.close));
        play_video_close.setIconRes(0);
        play_video_close.setItemClickListener(v -> onPlayCloseSelected(v));

        refreshPlayVideoOptions();
    }

    private void onPlayAllSelected(View v) {
        AppPrefs.setPlayVideoAutoType(2);
        refreshPlayVideoOptions();
    }

    private void onPlayWifiSelected(View v) {
        AppPrefs.setPlayVideoAutoType(1);
        refreshPlayVideoOptions();
    }

    private void onPlayCloseSelected(View v) {
        AppPrefs.setPlayVideoAutoType(0);
        refreshPlayVideoOptions();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void refreshPlayVideoOptions() {
        // All three check icons are cleared first, so only the one set below remains.
        play_video_all.setRightIconRes(0);
        play_video_wifi.setRightIconRes(0);
        play_video_close.setRightIconRes(0);
        // The value is read back from AppPrefs instead of being passed in, so the same method
        // serves both the first draw and every click.
        int type = AppPrefs.getPlayVideoAutoType();
        if (type == 1) {
            play_video_wifi.setRightIconRes(com.veltetro.glance.R.drawable.ic_setting_right);
        } else if (type == 0) {
            play_video_close.setRightIconRes(com.veltetro.glance.R.drawable.ic_setting_right);
        } else {
            play_video_all.setRightIconRes(com.veltetro.glance.R.drawable.ic_setting_right);
        }
    }
}
