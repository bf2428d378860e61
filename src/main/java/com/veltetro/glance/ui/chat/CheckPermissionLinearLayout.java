/*
 * Blocks touches to its children while a permission check fails. The check runs on each
 * intercepted event; when it returns false, the layout intercepts the event and reports each
 * ACTION_DOWN to a callback. The defaults allow every touch and do nothing on a down, so the
 * layout acts as a plain LinearLayout until both are set.
 */
package com.veltetro.glance.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CheckPermissionLinearLayout extends LinearLayout {
    private Function0<Boolean> checkPermission = DefaultPermissionCheck.INSTANCE;
    private Function0<Unit> noPermissionTouchDown = DefaultNoPermissionTouch.INSTANCE;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the children. The callback runs only for
        // ACTION_DOWN, not for move or up events.
        if ((Boolean)this.checkPermission.invoke()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            if (ev != null) {
                if (ev.getAction() == 0) {
                    this.noPermissionTouchDown.invoke();
                }

            }

            return true;
        }
    }


    public final void setOnCheckPermission(Function0<Boolean> checkPermission) {
        Intrinsics.checkParameterIsNotNull(checkPermission, "checkPermission");
        this.checkPermission = checkPermission;
    }

    public final void setOnNoPermissionTouchDown(Function0<Unit> noPermissionTouchDown) {
        Intrinsics.checkParameterIsNotNull(noPermissionTouchDown, "noPermissionTouchDown");
        this.noPermissionTouchDown = noPermissionTouchDown;
    }

    public CheckPermissionLinearLayout(Context context) {
        super(context);
    }

    public CheckPermissionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckPermissionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
