/*
 * A relative-layout button that inflates its own content layout and shows one of several activity
 * stages by switching child visibility and background. Every constructor ends in initView, which
 * inflates the layout into this view, keeps the result as contentView and applies the shared
 * default stage. showStage always calls resetViews first, which returns the content to a baseline:
 * the root is visible, the three inner layouts and the center text are hidden, and the center text
 * is recolored and set to size 14. Only the apply-work stage then shows the center layout over the
 * main color; every other stage hides the whole content. getCachedView remembers findViewById
 * lookups by id.
 */
package com.veltetro.glance.ui.activ.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetro.base.BaseApplication;
import com.veltetro.glance.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ActivButton extends RelativeLayout {
    /**
     * Map from view id to the view found for it, created on first use; only getCachedView fills
     * it.
     */
    private HashMap viewCache;
    /**
     * Set once in initView, and every later read throws if it is still null.
     */
    private View contentView;
    /**
     * Stage applied to every new instance; it is static, so all instances share it, and nothing
     * here changes it.
     */
    private static ActivStage defaultStage = ActivStage.ACTIV_APPLY_WORK;

    public ActivButton(Context context) {
        super(context);
        initView(context, null, 0);
    }


    /**
     * Stages that showStage can render; only ACTIV_APPLY_WORK has its own branch, and the others
     * all fall to the default branch that hides the content.
     */
    public enum ActivStage {
        ACTIV_OVER,
        ACTIV_TIMEOUT,
        ACTIV_PERSON_LIMIT,
        ACTIV_START,
        ACTIV_PREPARE,
        ACTIV_APPLY_SUCCESS,
        ACTIV_APPLY_CHECK,
        ACTIV_APPLY_WORK
    }

    private final void initView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Inflating with this view as root attaches the layout's views as children, and the
        // inflater then returns the root, so contentView is this button itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.activi_button_layout, this);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(cont…tivi_button_layout, this)");
        this.contentView = inflate;
        showStage(defaultStage);
    }

    private final void showStage(ActivStage activStage) {
        // Resetting first means views shown by an earlier stage never stay visible; for example,
        // going from APPLY_WORK to ACTIV_OVER resets everything and then hides contentView.
        resetViews();
        switch (activStage) {
            case ACTIV_APPLY_WORK:
                setBackgroundResource(R.color.main_color);
                View view = this.contentView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentView");
                    throw null;
                }
                // Only the center layout is revealed; center_text keeps the GONE state that
                // resetViews gave it.
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.center_layout);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout, "contentView.center_layout");
                linearLayout.setVisibility(View.VISIBLE);
                break;
            default:
                View view1 = this.contentView;
                if (view1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentView");
                    throw null;
                }
                // Hides the content root, which is this button, because inflation attached the
                // layout to it.
                view1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Public, so it can also be called on its own; it leaves everything hidden except the root,
     * which is made visible again so content hidden by a default-branch stage can show again.
     */
    public final void resetViews() {
        View view = this.contentView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        View view2 = this.contentView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
            throw null;
        }
        LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.right_text_lay);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "contentView.right_text_lay");
        linearLayout.setVisibility(View.GONE);
        View view3 = this.contentView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
            throw null;
        }
        LinearLayout linearLayout2 = (LinearLayout) view3.findViewById(R.id.center_layout);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "contentView.center_layout");
        linearLayout2.setVisibility(View.GONE);
        View view4 = this.contentView;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
            throw null;
        }
        RelativeLayout relativeLayout = (RelativeLayout) view4.findViewById(R.id.counttime_layout);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "contentView.counttime_layout");
        relativeLayout.setVisibility(View.GONE);
        View view5 = this.contentView;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
            throw null;
        }
        TextView textView = (TextView) view5.findViewById(R.id.center_text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "contentView.center_text");
        textView.setVisibility(View.GONE);
        View view6 = this.contentView;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
            throw null;
        }
        ((TextView) view6.findViewById(R.id.center_text)).setTextColor(BaseApplication.getResColor(R.color.b3));
        View view7 = this.contentView;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentView");
            throw null;
        }
        TextView textView2 = (TextView) view7.findViewById(R.id.center_text);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "contentView.center_text");
        // setTextSize(float) treats 14 as scaled pixels.
        textView2.setTextSize(14.0f);
    }

    public ActivButton(Context context, AttributeSet attributeSet) {
        // Passes a default style of 0 to the three-argument constructor, so views built from XML
        // also go through initView.
        this(context, attributeSet, 0);
    }

    public ActivButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context, attributeSet, defStyleAttr);
    }

    /**
     * Returns the view for id from the cache and calls findViewById only on a miss; a null result
     * is also stored, but get then returns null, so that id is looked up again on every call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
