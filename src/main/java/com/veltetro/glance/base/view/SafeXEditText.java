/*
 * Wraps two XEditText calls so that any Throwable they throw is logged through Logger instead of
 * propagating.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veltetro.base.util.Logger;
import com.xw.repo.XEditText;

public class SafeXEditText extends XEditText {

    public SafeXEditText(Context context) {
        super(context);
    }

    public SafeXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeXEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        try {
            return super.onTextContextMenuItem(id);
        } catch (Throwable e) {
            Logger.error(e);
            // Returning false tells the framework that the context menu item was not handled.
            return false;
        }
    }

    @Override
    public void setTextEx(CharSequence text) {
        try {
            super.setTextEx(text);
        } catch (Throwable e) {
            // The failure is swallowed, so the text may stay unchanged after this call.
            Logger.error(e);
        }
    }


}
