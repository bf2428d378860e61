/*
 * A drawee view with no behaviour of its own. Its three constructors forward to the matching
 * SimpleDraweeView constructors, so the Fresco loader's SimpleDraweeView checks accept it.
 */
package com.veltetro.pictureservice.fresco;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChasingImageView extends SimpleDraweeView {

    public ChasingImageView(Context context) {
        super(context);
    }

    public ChasingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChasingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
