/*
 * Sends a ThirdShareInfo to WeChat, QQ, QZone, Weibo, SMS or the browser from one Activity and
 * reports outcomes as ThirdShareResult through an optional ShareCallback. The constructor sets up the
 * WeChat and QQ APIs once, and share then routes by platform code to one private method per
 * channel. QQ and QZone results come back through the two IUiListener fields. For WeChat, only a
 * missing app is reported here. Weibo results are saved by WeiboShareActivity through
 * ThirdShareResultManager and reach the callback only when onResume is called. All delivery goes
 * through notifyResult, so with no callback set, results are dropped.
 */
package com.veltetro.platform.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltetro.platform.R;
import com.veltetro.platform.WeiboShareActivity;
import com.veltetro.platform.model.d.AuthConfig;
import com.veltetro.platform.util.ImageUtils;
import com.veltetro.platform.util.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareManager {
    private ShareCallback callback;
    /**
     * Every share method launches from this Activity or from its application context.
     */
    private Activity activity;
    private IWXAPI wxApi;

    public ShareManager(Activity activity) {
        this.activity = activity;
        // Each init catches and only logs its own failure, which leaves wxApi or qqTencent null.
        this.initWeChat();
        this.initQq();
    }

    /**
     * Appends the current time in milliseconds: null gives the digits alone, and "miniProgram"
     * gives "miniProgram" followed by the digits.
     */
    private String appendTimestamp(String original) {
        if (original == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return original + System.currentTimeMillis();
    }

    private void notifyResult(ThirdShareResult result) {
        if (callback != null) {
            // Exceptions thrown by the callback are caught and logged, so they never propagate
            // into the SDK listeners or the share calls.
            try {
                Log.i(getClass().getName(), "third share callback with result: " + result);
                callback.onShareResult(result);
            } catch (Throwable t) {
                Log.e(ShareManager.class.getName(), "third share callback error", t);
            }
        }
    }

    private Tencent qqTencent;

    private void initQq() {
        try {
            qqTencent = Tencent.createInstance(AuthConfig.qqAppId, activity.getApplicationContext());
        } catch (Throwable t) {
            Log.e(ShareManager.class.getName(), "init QQ api for share failed", t);
        }
    }

    private void initWeChat() {
        try {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            wxApi = WXAPIFactory.createWXAPI(activity, AuthConfig.wxAppId, true);
            // 将该app注册到微信
            wxApi.registerApp(AuthConfig.wxAppId);
        } catch (Throwable t) {
            Log.e(ShareManager.class.getName(), "init wxApi for share failed", t);
        }
    }

    /**
     * 分享的回调
     */
    public interface ShareCallback {
        void onShareResult(ThirdShareResult result);
    }

    public void init(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Codes 0, 1 and 7 all go to shareToWeChat, which sends 7 down the mini-program path and maps
     * 0 and 1 to a scene. Any code not listed here is ignored, and the callback is never notified.
     */
    public void share(ThirdShareInfo shareInfo) {
        if (shareInfo.getPlatform() == 0
                || shareInfo.getPlatform() == 1
                || shareInfo.getPlatform() == 7) {
            shareToWeChat(shareInfo);
        } else if (shareInfo.getPlatform() == 2) {
            shareToQq(shareInfo);
        } else if (shareInfo.getPlatform() == 3) {
            shareToQZone(shareInfo);
        } else if (shareInfo.getPlatform() == 4) {
            shareByWeibo(shareInfo);
        } else if (shareInfo.getPlatform() == 5) {
            shareBySms(shareInfo);
        } else if (shareInfo.getPlatform() == 16) {
            shareByBrowser(shareInfo);
        }
    }

    /**
     * Maps QZone outcomes to result 0 for complete, 1 for cancel and 2 for error, tagged with
     * platform 3. On error, the SDK's code and message go into the description as
     * "[code][message]".
     */
    private IUiListener qZoneListener = new IUiListener() {

        @Override
        public void onCancel() {
            Log.i(this.getClass().getName(), String.format("[tid:%s] QZone Share listener [onCancel]", Thread.currentThread().getId()));
            ThirdShareResult result = new ThirdShareResult();
            result.setResult(1);
            result.setSharePlatform(3);
            notifyResult(result);
        }

        @Override
        public void onComplete(Object response) {
            Log.i(this.getClass().getName(), String.format("[tid:%s] QZone Share listener [onComplete] with response: %s", Thread.currentThread().getId(), response));
            ThirdShareResult result = new ThirdShareResult();
            result.setResult(0);
            result.setSharePlatform(3);
            notifyResult(result);
        }

        @Override
        public void onError(UiError uiError) {
            Log.i(this.getClass().getName(), String.format("[tid:%s] QZone Share listener [onError] with error: [%s][%s][%s]",
                    Thread.currentThread().getId(), uiError.errorCode, uiError.errorMessage, uiError.errorDetail));
            ThirdShareResult result = new ThirdShareResult();
            result.setResult(2);
            result.setResultDescription(String.format("[%s][%s]", uiError.errorCode, uiError.errorMessage));
            result.setSharePlatform(3);
            notifyResult(result);
        }
    };

    /**
     * Shared by shareToQq and the image branch of shareToQZone; every result it reports carries
     * platform 2.
     */
    private IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            Log.i(this.getClass().getName(), String.format("[tid:%s] QQ Share listener [onCancel]", Thread.currentThread().getId()));
            ThirdShareResult result = new ThirdShareResult();
            result.setResult(1);
            result.setSharePlatform(2);
            notifyResult(result);
        }

        @Override
        public void onComplete(Object response) {
            Log.i(this.getClass().getName(), String.format("[tid:%s] QQ Share listener [onComplete] with response: %s", Thread.currentThread().getId(), response));
            ThirdShareResult result = new ThirdShareResult();
            result.setResult(0);
            result.setSharePlatform(2);
            notifyResult(result);
        }

        @Override
        public void onError(UiError uiError) {
            Log.i(this.getClass().getName(), String.format("[tid:%s] QQ Share listener [onError] with error: [%s][%s][%s]",
                    Thread.currentThread().getId(), uiError.errorCode, uiError.errorMessage, uiError.errorDetail));
            ThirdShareResult result = new ThirdShareResult();
            result.setResult(2);
            result.setResultDescription(String.format("[%s][%s]", uiError.errorCode, uiError.errorMessage));
            result.setSharePlatform(2);
            notifyResult(result);
        }

    };


    private void shareToQZone(ThirdShareInfo shareInfo) {
        // Media type 1 maps to request type 5, which is sent with only a local image path;
        // anything else maps to type 1, the link share that goes to QZone.
        int qq_share_type = shareInfo.getMediaType() == 1 ? 5 : 1;

        if (qq_share_type == 1) {
            final Bundle params = new Bundle();
            params.putInt("req_type", qq_share_type);
            params.putString("title", shareInfo.getTitle());
            //title
            params.putString("summary", shareInfo.getDescription());
            //description
            params.putString("targetUrl", shareInfo.getTargetUrl());
            //url
            ArrayList<String> imageUrls = new ArrayList<String>();
            // The list always holds one entry, which is null when no image URL is set.
            imageUrls.add(shareInfo.getImageUrl());
            params.putStringArrayList("imageUrl", imageUrls);
            qqTencent.shareToQzone(activity, params, qZoneListener);
        } else if (qq_share_type == 5) {
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", shareInfo.getImageUrl());
            //表示图片的url

            params.putString("appName", activity.getApplicationContext().getString(R.string.app_name));
            params.putInt("req_type", qq_share_type);
            params.putInt("cflag", 1);
            qqTencent.shareToQQ(activity, params, qqListener);
        }
    }

    private void shareToQq(ThirdShareInfo shareInfo) {
        // Same mapping as shareToQZone: media type 1 becomes request type 5 with a local image,
        // and every other type becomes type 1.
        int qq_share_type = shareInfo.getMediaType() == 1 ? 5 : 1;

        final Bundle params = new Bundle();
        params.putString("appName", activity.getApplicationContext().getString(R.string.app_name));
        //自设定

        if (qq_share_type == 5) {
            params.putString("imageLocalUrl", shareInfo.getImageUrl());
            //表示图片的url
        } else if (shareInfo.getMediaType() == 3) {
            // text share: no image
            params.putString("title", shareInfo.getTitle());
            params.putString("summary", shareInfo.getDescription());
            params.putString("targetUrl", shareInfo.getTargetUrl());
        } else {
            // Every media type other than 1 and 3, including web links, also sends an image URL.
            params.putString("title", shareInfo.getTitle());
            //title
            params.putString("summary", shareInfo.getDescription());
            //description
            params.putString("targetUrl", shareInfo.getTargetUrl());
            //url
            params.putString("imageUrl", shareInfo.getImageUrl());
        }

        params.putInt("req_type", qq_share_type);
        params.putInt("cflag", 2);
        qqTencent.shareToQQ(activity, params, qqListener);

    }

    private void shareBySms(ThirdShareInfo shareInfo) {
        // With no phone number the URI is just "smsto:"; otherwise it is "smsto:" followed by the
        // number.
        Uri uri = Uri.parse(TextUtils.isEmpty(shareInfo.getPhoneNumber()) ? "smsto:" : "smsto:" + shareInfo.getPhoneNumber());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", shareInfo.getDescription());
        // An Activity is always a Context, so the new-task flag is set whenever activity is
        // non-null.
        if (activity instanceof Context) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Nothing is reported to the callback for SMS shares.
        activity.startActivityForResult(intent, 799);
    }

    private void shareByBrowser(ThirdShareInfo shareInfo) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(shareInfo.getTargetUrl());
        intent.setData(content_url);
        if (activity instanceof Context) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, which
        // the check above always sets.
        activity.getApplicationContext().startActivity(intent);
    }

    private void shareByWeibo(ThirdShareInfo shareInfo) {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        // The key "shareInfo" must match the one WeiboShareActivity reads; the outcome comes back
        // only through onResume.
        intent.putExtra("shareInfo", shareInfo);
        activity.startActivity(intent);
    }

    private void shareToWeChat(ThirdShareInfo shareInfo) {
        // Without WeChat installed, the callback gets result 2 with a localised message and
        // platform 0, and nothing is sent.
        if (!WeChatUtil.isWeChatInstalled(activity)) {
            ThirdShareResult result = new ThirdShareResult();
            result.setResult(2);
            result.setResultDescription(activity.getString(R.string.third_login_uninstall_weixin));
            notifyResult(result);
            return;
        }
        if(shareInfo.getPlatform() == 7) {
            shareMiniProgram(shareInfo);
            return;
        }
        // Platform 0 selects scene 0 and platform 1 selects scene 1; platform 7 has already
        // returned above.
        int scene = shareInfo.getPlatform() == 0 ? 0 : 1;
        String imagePath = shareInfo.getImageUrl();
        Bitmap bmp = shareInfo.getThumbnail();

        WXMediaMessage msg = new WXMediaMessage();
        // For images, a file path is preferred; the thumbnail bitmap is wrapped only when the path
        // is empty.
        if (shareInfo.getMediaType() == 1) {
            WXImageObject localImageObject = null;
            if (!TextUtils.isEmpty(imagePath)) {
                localImageObject = new WXImageObject();
                localImageObject.setImagePath(imagePath);
            } else {
                localImageObject = new WXImageObject(bmp);
            }
            msg.mediaObject = localImageObject;
        } else if (shareInfo.getMediaType() == 2) {
            WXEmojiObject object = new WXEmojiObject();
            // Emoji content comes from the image path only; the bitmap serves only as the
            // thumbnail below.
            object.setEmojiPath(imagePath);
            msg.mediaObject = object;
        } else if (shareInfo.getMediaType() == 3) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareInfo.getDescription();
            msg.mediaObject = textObject;
        } else {
            WXWebpageObject webObject = new WXWebpageObject();
            webObject.webpageUrl = shareInfo.getTargetUrl();
            msg.mediaObject = webObject;
        }

        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();
        // Thumbnail bytes come from a bitmap scaled to fit 100x100. Emoji shares use the thumbnail
        // bitmap; other non-text types use the decoded image file when a path is set, else the
        // thumbnail bitmap. Text shares send no thumbnail.
        if(shareInfo.getMediaType() == 2) {
            msg.thumbData = ImageUtils.bitmapToBytes(ImageUtils.scaleBitmap(bmp, 100, 100), true);
        } else if(shareInfo.getMediaType() != 3) {
            // 小图标
            Bitmap thumb = bmp;
            if (!TextUtils.isEmpty(imagePath)) {
                thumb = BitmapFactory.decodeFile(imagePath);
            }
            if (thumb != null) {
                msg.thumbData = ImageUtils.bitmapToBytes(ImageUtils.scaleBitmap(thumb, 100, 100), true);
                thumb.recycle();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id comes from the ThirdShareInfo, whereas mini-program shares build
        // their own with appendTimestamp.
        req.transaction = shareInfo.getTransaction();
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    private void shareMiniProgram(ThirdShareInfo shareInfo) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl=shareInfo.getTargetUrl();
        miniProgramObj.miniprogramType = shareInfo.miniProgramType;
        miniProgramObj.userName = shareInfo.miniProgramUserName;     // 小程序原始id
        miniProgramObj.path = shareInfo.miniProgramPath;            //小程序页面路径；
        miniProgramObj.withShareTicket = shareInfo.withShareTicket;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getDescription();
        Bitmap bitmap;
        // Mini-program thumbnails use the image file when a path is set, else the bitmap, and are
        // scaled to fit 300x300 instead of 100x100.
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            bitmap = BitmapFactory.decodeFile(shareInfo.getImageUrl());
        } else {
            bitmap = shareInfo.getThumbnail();
        }
        if (bitmap != null) {
            msg.thumbData = ImageUtils.bitmapToBytes(ImageUtils.scaleBitmap(bitmap, 300, 300), true);
            bitmap.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("miniProgram");
        req.message = msg;
        // Scene 0 is always used, so mini-program shares ignore the 0 or 1 scene choice made for
        // other WeChat shares.
        req.scene = 0;
        wxApi.sendReq(req);
    }

    public void onResume() {
        // Takes and clears at most one stored result, so calling this twice delivers a saved Weibo
        // result only once.
        ThirdShareResult result = com.veltetro.platform.util.ThirdShareResultManager.getInstance(activity.getApplicationContext()).takeResult();
        if (result != null) {
            notifyResult(result);
        }
    }

}
