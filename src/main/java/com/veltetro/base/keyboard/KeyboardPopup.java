/*
 * Measures the soft keyboard by showing an invisible popup that resizes with the input method.
 * Each global layout of the popup compares its current height with the largest height seen in the
 * current orientation and reports the difference to the listener, with zero meaning no keyboard.
 * showAsync must be called before any report arrives, and release clears the listener and
 * dismisses the popup.
 */
package com.veltetro.base.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veltetro.base.util.Logger;
import com.veltetro.commonlib.R;

/**
 * Zero-width, full-height popup whose shrinking height reveals the soft keyboard height.
 */
public class KeyboardPopup extends PopupWindow {
    /**
     * Largest popup height seen so far in the current orientation, used as the height with no
     * keyboard; it only grows while the orientation stays the same.
     */
    private int maxHeight = 0;
    /**
     * Largest height recorded for the other orientation; it swaps with maxHeight on an orientation
     * change, so each orientation keeps its own baseline.
     */
    private int otherMaxHeight = 0;
    private int maxOrientation = Configuration.ORIENTATION_UNDEFINED;

    private int portraitHeight;
    private int landscapeHeight;
    private int currentHeight = 0;

    private View popupView;
    private View anchorView;

    private Activity activity;
    private KeyboardListener listener;

    public KeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the layout's root params are not applied; width and height
        // are set below instead.
        this.popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.keyboard_popupwindow, null, false);

        setContentView(popupView);
        // ADJUST_RESIZE lets the popup window shrink when the keyboard appears, which the height
        // comparison relies on.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        this.anchorView = activity.findViewById(android.R.id.content);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    KeyboardPopup.this.updateKeyboardHeight();
                }

            }
        });
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void updateKeyboardHeight() {
        currentHeight = popupView.getHeight();
        int orientation = getOrientation();
        // Swap baselines on rotation so a landscape height is never compared with a portrait
        // maximum.
        if (orientation != maxOrientation) {
            int previousMaxHeight = maxHeight;
            maxHeight = otherMaxHeight;
            otherMaxHeight = previousMaxHeight;
            maxOrientation = orientation;
        }
        if (maxHeight < currentHeight) {
            maxHeight = currentHeight;
        }
        Logger.debug("lzf", "getHeight=" + popupView.getMeasuredHeight() + "," + popupView.getHeight());
        // Nothing is reported until a nonzero height has been measured.
        if (maxHeight == 0) {
            return;
        }
        // For a 1800 pixel baseline and a current height of 1100, 700 is reported; back at 1800 it
        // reports 0.
        int height = maxHeight - currentHeight;
        if (height == 0) {
            notifyKeyboardChanged(0, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitHeight = height;
                notifyKeyboardChanged(portraitHeight, orientation);
            } else {
                landscapeHeight = height;
                notifyKeyboardChanged(landscapeHeight, orientation);
            }
        }
    }

    private void showPopup() {
        // Skips showing until the content view is attached and has a window token.
        if (!this.isShowing() && anchorView.getWindowToken()!=null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void notifyKeyboardChanged(int keyboardHeight, int orientation) {
        if (listener != null) {
            listener.onKeyboardChanged(keyboardHeight, orientation);
        }
    }

    public void release() {
        this.listener = null;
        dismiss();
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void showAsync() {
        // Posted to the content view so the show runs later on its queue, once the view may be
        // attached.
        anchorView.post(this::showPopup);
    }
}
