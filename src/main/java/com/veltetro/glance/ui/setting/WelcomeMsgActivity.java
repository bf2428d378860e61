/*
 * Shows a welcome message sent by a space's admin, using values passed in the starting Intent.
 * onCreate sets the layout, reads the extras into fields, then calls fillViews to show the name,
 * the avatar, the message, the space title and an optional timestamp. Tapping the avatar opens the
 * admin's profile only when both the admin id and the space id are positive.
 */
package com.veltetro.glance.ui.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WelcomeMsgActivity extends AppBaseActivity {

  /**
   * These fields are filled by WelcomeMsgActivity_ViewBinding, which reads their ids from the same
   * R classes as the annotations.
   */
  @BindView(com.veltetro.flash.R.id.create_circle_toolbar) Toolbar createCircleToolbar;
  @BindView(R.id.create_circle_toolbar_div_line) View createCircleToolbarDivLine;
  @BindView(R.id.admin_head) FCImageView adminHead;
  @BindView(R.id.admin_name) TextView adminName;
  @BindView(butterknife.R.id.time) TextView time;
  @BindView(R.id.welecom_msg) TextView welecomMsg;
  @BindView(R.id.space_name) TextView spaceName;
  @BindView(R.id.setting_1) NestedScrollView setting1;

  /**
   * Installed in onCreate as the toolbar's navigation listener, so the toolbar's back control
   * closes the screen.
   */
  private void onBackClicked(View view) {
    finish();
  }

  /**
   * Filled from Intent extras in onCreate. Missing long extras become 0 and missing strings become
   * null.
   */
  private long adminUserId;
  private String adminUserName;
  private String adminUserHead;
  private String welcomeMessage;
  private long createTime;
  private String spaceTitle;

  private long spaceId;

  /**
   * Must run after the extras are read. The avatar is loaded at 40 by 40 dp, and the space title
   * is wrapped as coloured HTML before fromHtml renders it.
   */
  void fillViews() {
    adminName.setText(ToastUtils.toDisplayText(adminUserName));
    PictureService.displayImageSized(adminUserHead, adminHead, dpToPx(40.0f), dpToPx(40.0f));
    welecomMsg.setText(ToastUtils.toDisplayText(welcomeMessage));
    spaceName.setText(
        Html.fromHtml(getString(R.string.from_space_x, app.util.CommonUtils.colorHtml(spaceTitle, R.color.EF9F00))));

    // createTime is formatted as epoch milliseconds with a four-digit year and a 24-hour clock.
    // When it is 0, for example because the extra is missing, the time view keeps its layout text.
    if (createTime > 0) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
      time.setText(sdf.format(createTime));
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_welcome_msg);
    createCircleToolbar.setNavigationOnClickListener(view -> onBackClicked(view));

    // These keys must match the ones the sender uses exactly, including the spelling of
    // "welecomeMsg".
    adminUserId = getIntent().getLongExtra("adminUserId", 0);
    createTime = getIntent().getLongExtra("createTime", 0);
    spaceId = getIntent().getLongExtra("spaceId", 0);
    adminUserName = getIntent().getStringExtra("adminUserName");
    adminUserHead = getIntent().getStringExtra("adminUserHead");
    welcomeMessage = getIntent().getStringExtra("welecomeMsg");
    spaceTitle = getIntent().getStringExtra("spaceNameStr");


    fillViews();
  }

  /**
   * A 0 admin id or space id, the value a missing extra gives, turns avatar taps into no-ops.
   * spaceId is read only in this check.
   */
  @OnClick(R.id.admin_head) public void onViewClicked() {
    if (adminUserId > 0 && spaceId > 0) {
      PageRouter.openUserProfileById(this, adminUserId);
    }
  }
}
