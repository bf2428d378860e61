/*
 * Builds an invite screen that shows the signed-in user's avatar and nickname, fetches a
 * mini-program code image from the user API, and shares a snapshot of the card layout. onCreate
 * wires the toolbar and share button, fills the user views and then starts loadMiniCode. The share
 * click captures the card on a background task and hands the bitmap back to the UI thread for
 * shareManager. Every view lookup goes through findCachedView, which memoizes findViewById results
 * in viewCache.
 */
package com.veltetro.glance.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.AppStorage;
import com.veltetro.base.util.ImageSaver;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.User;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.veltetro.platform.model.ThirdShareInfo;

import async.task.util.TaskRunner;



import java.io.File;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import kotlin.jvm.internal.Ref;

/**
 * 邀请
 */

public final class ShareAppActivity extends AppBaseActivity {
    /**
     * Lazily created map from view id to the View found for it; filled only by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_friend);
        ((Toolbar) findCachedView(R.id.create_circle_toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ShareAppActivity.this.finish();
            }
        });
        // Runs before the share click handler below can fire, and that handler uses shareManager.
        initShareManager();
        StatusBarUtils.adjustToolbar(this, (Toolbar) findCachedView(R.id.create_circle_toolbar));
        GlanceApplication application = GlanceApplication.app();
        // The avatar is requested at 28dp by 28dp, converted to pixels for this screen's density.
        PictureService.displayImageSized(application.getAvatarUrl(), (FCImageView) findCachedView(R.id.share_user_head), dpToPx(28.0F), dpToPx(28.0F));
        TextView userName = (TextView) findCachedView(R.id.user_name);
        // The result is dereferenced without a null check, so a user must already be loaded when
        // this screen opens.
        User user = GlanceApplication.app().getUser2();
        userName.setText(user.getNick_name());
        ((TextView) findCachedView(R.id.share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This loading indicator is dismissed in the UI runnable below, once the capture
                // has finished.
                ShareAppActivity.this.showLoading();
                // Capture the share card off the main thread, then share it from the main thread
                TaskRunner.run(new Action() {
                    @Override
                    public final void run() {
                        // Holder that carries the captured bitmap from the background action into
                        // the UI-thread runnable.
                        final Ref.ObjectRef bitmapRef = new Ref.ObjectRef();
                        bitmapRef.element = CommonUtils.captureView((ConstraintLayout) ShareAppActivity.this.findCachedView(R.id.generate_lay));
                        ShareAppActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // Loading is dismissed before share is called, so the indicator
                                // does not stay up while sharing proceeds.
                                ShareAppActivity.this.dismissLoading();
                                ThirdShareInfo thirdShareInfo = new ThirdShareInfo();
                                thirdShareInfo.setMediaType(1);
                                thirdShareInfo.setThumbnail((Bitmap) bitmapRef.element);
                                thirdShareInfo.setPlatform(1);
                                ShareAppActivity.this.shareManager.share(thirdShareInfo);
                            }
                        });
                    }
                });
            }
        });
        // Called last, so the header views are already filled when the request starts.
        loadMiniCode();
    }

    /**
     * Returns the cached View for an id, or looks it up once and caches it. A null lookup is
     * stored too, but get then returns null, so that id is searched again on each call.
     */
    public View findCachedView(int id) {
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

    /**
     * Requests the mini-program code on the io scheduler and handles the result on the main
     * thread, showing loading from onStart until onEnd.
     */
    public final void loadMiniCode() {
        ApiService userApi = GlanceApplication.app().getUserApi();
        GlanceApplication application = GlanceApplication.app();
        Observable<CommonRsp<Map<String, String>>> wxACode = userApi.getWxACode("uid=" + application.getUid(), "pages/index/index", 280, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver<CommonRsp<Map<String, String>>> observer = new ResponseObserver<CommonRsp<Map<String, String>>>() {
            @Override
            public void onSuccess(CommonRsp<Map<String, String>> resp) {
                // Only code 0 counts as success; any other code falls through to the default QR
                // drawable.
                if (resp.getCode() == 0) {
                    String wxacode = resp.getData().get("wxacode");
                    // A successful response without a wxacode entry leaves the image view
                    // unchanged.
                    if (wxacode != null) {
                        // The mini-program code arrives as Base64 image data; save it to a file and show it
                        byte[] bytes = Base64.decode(wxacode, 0);
                        // Each file name carries the current millisecond time, so saves made at
                        // different milliseconds get different paths.
                        ImageSaver.saveBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length),
                                new File(AppStorage.getStorageDir(BaseApplication.getContext()),
                                        "/app_mini_" + System.currentTimeMillis() + ".png").getAbsolutePath(), new ImageSaver.OnSaveListener() {
                                    @Override
                                    public final void onSaved(String path, String result) {
                                        // Shows the saved file once ImageSaver reports its path.
                                        PictureService.displayFile(path,
                                                (FCImageView) ShareAppActivity.this.findCachedView(R.id.share_mini_code));
                                    }
                                });
                    }
                } else {
                    // Same fallback image as onFailure, so a rejected response and a failed
                    // request look alike.
                    PictureService.displayResId(R.drawable.share_default_qrcode,
                            (FCImageView) ShareAppActivity.this.findCachedView(R.id.share_mini_code));
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Pairs with the showLoading in onStart.
                ShareAppActivity.this.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                // Network or parsing failures show the bundled default code instead of leaving the
                // view empty.
                PictureService.displayResId(R.drawable.share_default_qrcode,
                        (FCImageView) ShareAppActivity.this.findCachedView(R.id.share_mini_code));
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Shows loading when the subscription starts, before any response arrives.
                ShareAppActivity.this.showLoading();
            }
        };
        wxACode.subscribeWith(observer);
        // The observer itself is registered as the Disposable for this request.
        addDisposable((Disposable) observer);
    }
}
