/*
 * Shows a member avatar loaded from a URL, or a fixed system-notification picture when the URL is
 * empty. It can also overlay a role badge in the view's bottom-right corner. setRoleIcon stores
 * the badge resource, and onDraw paints it over the avatar on each draw.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.veltetro.glance.R;
import com.veltetro.glance.data.UserSysnotify;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCHeadImageView;

public class SpaceMemberHeadView extends FCHeadImageView {

    private int roleIconRes = 0;

    private int roleIconWidth = 0;

    private int roleIconHeight = 0;

    public SpaceMemberHeadView(Context context) {
        super(context);
    }

    public SpaceMemberHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceMemberHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadHeadImage(String headImage, int resId, int width, int height,
        int borderColorId, int borderWidth, long aimUid) {
        // An empty or null URL selects a local placeholder: the matchmaker helper picture when
        // aimUid equals that system account id, and the generic notification picture for any other
        // id.
        if (TextUtils.isEmpty(headImage)) {
            // 系统通知账号
            if (aimUid == UserSysnotify.SYS_NOTIFY_TYPE_MATCHMAKER_HELPER_OWNER_ID) {
                PictureService.displayResId(R.drawable.ic_sys_notify_matchmaker_head, this);
            } else {
                PictureService.displayResId(R.drawable.ic_sys_notify_nick_head, this);
            }
        } else {
            PictureService.displayImageSized(headImage, this, width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A value of zero or below means no badge.
        if (roleIconRes > 0) {
            try {
                Drawable drawable = ContextCompat.getDrawable(getContext(), roleIconRes);
                if (drawable != null) {
                    // A non-positive size is filled from the drawable's intrinsic size on the
                    // first draw and kept in the fields, so later draws reuse it.
                    if (roleIconWidth <= 0) {
                        roleIconWidth = drawable.getIntrinsicWidth();
                    }
                    if (roleIconHeight <= 0) {
                        roleIconHeight = drawable.getIntrinsicHeight();
                    }
                    drawable.setBounds(0, 0, roleIconWidth, roleIconHeight);
                    int saveCount = canvas.save();
                    // Moves the origin so the badge's bottom-right corner meets the view's; a
                    // 100x100 view with a 30x20 badge draws it from (70, 80). Saving and restoring
                    // the canvas keeps this translation out of anything drawn later.
                    canvas.translate(getWidth() - roleIconWidth, getHeight() - roleIconHeight);
                    drawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    public void setRoleIcon(int roleIconRes) {
        this.roleIconRes = roleIconRes;
    }
}
