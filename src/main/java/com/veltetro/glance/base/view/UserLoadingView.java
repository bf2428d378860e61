/*
 * Builds a full-size loading overlay by inflating user_loading_view into this FrameLayout, and
 * lets callers put a remote image into its background view afterwards. Each of the three
 * constructors runs initView once, so backgroundImageView is set before setBackgroundUrl can use
 * it.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltetro.glance.R;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

public class UserLoadingView extends FrameLayout {
    protected View rootView;

    private FCImageView backgroundImageView;
    public UserLoadingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with a null parent drops the layout root's own XML layout params, so
        // MATCH_PARENT params are built here and passed to addView to make the content fill this
        // view.
        rootView = LayoutInflater.from(context).inflate(R.layout.user_loading_view, null);
        LayoutParams layoutparam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        ImageView rotateImageView = (ImageView)rootView.findViewById(R.id.rotate_img);
        backgroundImageView = rootView.findViewById(R.id.rotate_background);

        FCImageView userHeaderImageView = rootView.findViewById(com.veltetro.flash.R.id.user_head);

        this.addView(rootView,layoutparam);

    }

    public UserLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setBackgroundUrl(String url) {
        // Null or empty URLs are ignored; otherwise the image is requested at this view's current
        // width and height.
        if(!TextUtils.isEmpty(url)) {
            PictureService.displayImageSized(url, backgroundImageView, getWidth(), getHeight());
        }
    }
}
