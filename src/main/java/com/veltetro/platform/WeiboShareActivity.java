/*
 * Runs a single Weibo share for the ThirdShareInfo passed in the launching intent's "shareInfo"
 * extra. onCreate sets up the SDK and shareHandler, then builds and sends the message. The Weibo
 * reply arrives through onNewIntent, which hands it to shareHandler, and the SDK then calls one of
 * the three WbShareCallback methods. Each callback stores a ThirdShareResult through ThirdShareResultManager
 * instead of returning it, so ShareManager picks it up later in onResume; the activity
 * then finishes.
 */
package com.veltetro.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.platform.model.ThirdShareResult;
import com.veltetro.platform.model.ThirdShareInfo;
import com.veltetro.platform.model.d.AuthConfig;
import com.veltetro.platform.util.ThirdShareResultManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareActivity extends Activity implements WbShareCallback {
    /**
     * 微博分享
     */
    WbShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*------微博分享-------*/
        // the Weibo SDK's log switch, set before the SDK is initialised
        com.sina.weibo.sdk.utils.LogUtil.sIsLogEnable = true;
        initWeibo();

        Intent intent = getIntent();
        ThirdShareInfo shareInfo = intent.getParcelableExtra("shareInfo");
        // Without a shareInfo extra no share is started and nothing here finishes the activity.
        if (shareInfo != null) {
            shareToWeibo(shareInfo);
        }
    }

    private void initWeibo() {
        try {
            WbSdk.install(this, new AuthInfo(this, AuthConfig.weiboAppKey, "http://www.sina.com",
                "email,friendships_groups_read,statuses_to_me_read,follow_app_official_microblog"));
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
        } catch (Throwable e) {
            Logger.error(Logger.TAG, "init Weibo api for share failed", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.info("share", "onActivityResult:" + requestCode + "," + resultCode);
        // Only RESULT_CANCELED finishes the activity at this point; other result codes leave it
        // open for the share callbacks.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    private void shareToWeibo(ThirdShareInfo shareInfo) {
        WeiboMultiMessage shareMessage = new WeiboMultiMessage();
        String txt = shareInfo.getTitle();
        // Text falls back from title to description. For example, an empty title with description
        // "Hi" gives "Hi", followed by the detail string and target URL when a target URL exists.
        if (TextUtils.isEmpty(txt)) {
            txt = shareInfo.getDescription();
        }
        if (!TextUtils.isEmpty(txt)) {
            StringBuilder descriptionBuilder = new StringBuilder();
            descriptionBuilder.append(txt);
            if (shareInfo.getTargetUrl() != null) {
                descriptionBuilder.append(BaseApplication.getInstance().getString(R.string.weibo_share_detail));
                descriptionBuilder.append(shareInfo.getTargetUrl());
            }
            TextObject textObject = new TextObject();
            textObject.text = descriptionBuilder.toString();
            shareMessage.textObject = textObject;
        }
        // An image object is added when either source exists; the image path wins over the
        // thumbnail bitmap when both are set.
        if (shareInfo.getThumbnail() != null || shareInfo.getImageUrl() != null) {
            ImageObject imageObject = new ImageObject();
            if (shareInfo.getImageUrl() != null)
                imageObject.imagePath = shareInfo.getImageUrl();
            else if (shareInfo.getThumbnail() != null)
                imageObject.setImageObject(shareInfo.getThumbnail());
            imageObject.title = shareInfo.getTitle();
            imageObject.description = shareInfo.getDescription();
            imageObject.actionUrl = shareInfo.getTargetUrl();
            shareMessage.imageObject = imageObject;
        }
        shareHandler.shareMessage(shareMessage, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("share", "onNewIntent");
        // Hands the Weibo reply to the SDK, which then calls onWbShareSuccess, onWbShareCancel or
        // onWbShareFail on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        // Result codes match ShareManager's listeners: 0 success, 1 cancel, 2 failure. Platform 4
        // is the code ShareManager.share routes to Weibo.
        ThirdShareResult result = new ThirdShareResult();
        result.setSharePlatform(4);
        result.setResult(0);
        ThirdShareResultManager.getInstance(this).saveResult(result);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        // Cancel and failure set no platform, so the stored sharePlatform is the int default 0.
        ThirdShareResult result = new ThirdShareResult();
        result.setResult(1);
        ThirdShareResultManager.getInstance(this).saveResult(result);
        finish();
    }

    @Override
    public void onWbShareFail() {
        ThirdShareResult result = new ThirdShareResult();
        result.setResult(2);
        ThirdShareResultManager.getInstance(this).saveResult(result);
        finish();
    }
}
