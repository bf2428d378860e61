// Stands in for the zoloz face SDK (com.alipay.zoloz.toyger.widget.GenenalDialog, the SDK's spelling):
// the capture screen's alert with a title, message and up to two buttons; its DialogCallback hears
// when it goes away.
package com.alipay.zoloz.toyger.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alipay.zoloz.toyger.interfaces.DialogCallback;

public class GenenalDialog extends AlertDialog {
    private Object tag;
    private DialogCallback callback;

    private GenenalDialog(Context context) {
        super(context);
        setOnDismissListener(d -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public static class Builder {
        private final GenenalDialog dialog;

        public Builder(Context context) {
            dialog = new GenenalDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage2(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** The faceless capture's look; the stand-in has one look. */
        public Builder setToGarfieldFaceless(boolean faceless) {
            return this;
        }

        /** A close button in the corner; the stand-in closes through its buttons only. */
        public Builder showCloseButton(boolean show) {
            return this;
        }

        /** A link to the verification protocol; the stand-in shows none. */
        public Builder showProtocol(boolean show) {
            return this;
        }

        public GenenalDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
