/*
 * Static helpers that build Intents and start screens: camera capture, store pages, chat rooms,
 * media pickers, the app's entry flow, profiles and web pages. handleUrl matches a URL against the
 * GlanceUrls patterns and hands the first match, tagged with a tab name, to DeepLinkRouter through
 * routeTab. Several starts go through startSafely, which adds FLAG_ACTIVITY_NEW_TASK for
 * non-Activity contexts and swallows launch exceptions. openChatBoxById reads the local database
 * first and queries the socket API only when the chat box is missing; both paths then meet in
 * openChatBox.
 */
package com.veltetro.glance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.glance.socket.api.ChatboxKeys;
import com.veltetro.glance.socket.api.ChatboxSnapRequests;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.ApphH5PageAc;
import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.channel.ChannelRecGridActivity;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.User;
import com.veltetro.glance.media.MedaiCaptureActivity;
import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.glance.ui.chat.PrivateChatActivity;
import com.veltetro.glance.ui.login.CreateProfileActivity;
import com.veltetro.glance.ui.login.LoginActivity;
import com.veltetro.glance.ui.profile.UserProfileActivity;
import com.veltetro.html.webview.VideoEnableWebViewAc;
import com.veltetro.proto.im.AuvChatbox;
import com.veltetro.proto.im.ImObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public class PageRouter {

    /**
     * Starts the capture screen with SELECTED_TYPE_PARAM set to 1 when PermissionUtils reports the
     * permission granted, so the result comes back to ac's onActivityResult under reqCode.
     * Otherwise it requests the permission first.
     */
    public static void openCaptureForResult(Activity ac, int reqCode) {
        if (PermissionUtils.isPermissionGranted(ac)) {
            Intent intent = new Intent(ac, MedaiCaptureActivity.class);
            int capture_type = 1;
            intent.putExtra("SELECTED_TYPE_PARAM", capture_type);
            ac.startActivityForResult(intent, reqCode);
        } else {
            PermissionUtils.requestPermission(ac, reqCode, (permission, grantResult) -> {
                if (PermissionUtils.isPermissionGranted(ac)) {
                    // Re-entering the method keeps the granted check in one place. This branch
                    // runs only after the check passes, so a denial ends the flow without opening
                    // the screen or asking again.
                    openCaptureForResult(ac, reqCode);
                }
            });
        }
    }

    /**
     * Opens the store page for pkgName. If that cannot be started, for example because no app
     * handles market: URIs, it falls back to the store's web page in the in-app web view.
     */
    public static void openMarket(Context context, String pkgName) {
        Uri uri = Uri.parse("market://details?id="+pkgName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The flag is added unconditionally because context may be an application context,
            // where starting without a new task throws.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            Intent intent = new Intent(context, VideoEnableWebViewAc.class);
            intent.putExtra("webview_url_common_key", "https://play.google.com/store/apps/details?id=" + pkgName);
            startSafely(context, intent);
        }
    }


    /**
     * Returns true once url matches one of the nine known patterns and has been handed to
     * routeTab. It returns false for a null or empty url or one that matches nothing, so callers
     * can fall back to other handling. Checks run top to bottom and the first match wins, so a URL
     * matching both the home and chat patterns routes to "home". fromExt is passed through
     * unchanged.
     */
    public static boolean handleUrl(Context context, String url, boolean fromExt) {
        if (TextUtils.isEmpty(url)) return false;
        Logger.print("jdoe at sign >>>>>>>>>>handleUrl = " + url);
        if (GlanceUrls.matchesUrl(url, GlanceUrls.getHomeUrl())) {
            PageRouter.routeTab(context, "home", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getActivityUrl())) {
            PageRouter.routeTab(context, "feed", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getSysMsgUrl())) {
            PageRouter.routeTab(context, "sysmsg", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getChatUrl())) {
            PageRouter.routeTab(context, "chat", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getCertBrowserUrl())) {
            PageRouter.routeTab(context, "cert_browser", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getProfileUrl())) {
            PageRouter.routeTab(context, "profile", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getChannelUrl())) {
            PageRouter.routeTab(context, "channel", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getVroomUrl())) {
            PageRouter.routeTab(context, "vroom", url, fromExt);
            return true;
        } else if (GlanceUrls.matchesUrl(url, GlanceUrls.getMutualUrl())) {
            PageRouter.routeTab(context, "mutual", url, fromExt);
            return true;
        }
        return false;
    }


    /**
     * Opens the chat box from the local database when it is stored there. Otherwise it fetches the
     * chat box on the io scheduler and opens it on the main thread. When context is a
     * BaseActivity, the observer shows and hides its loading indicator and is registered through
     * addDisposable, so it is disposed with the activity. For other contexts there is no loading
     * indicator and the subscription is not tracked.
     */
    public static void openChatBoxById(Context context, long chatboxId) {
        ChatBox chatBox = DatabaseManager.getInstance().getChatBox(chatboxId);
        if (chatBox == null) {
            final boolean isBaseActivity = context instanceof BaseActivity;
            SocketCommonObserver<SocketRsp> observer = new SocketCommonObserver<SocketRsp>() {
                @Override
                protected void onStart() {
                    super.onStart();
                    if (isBaseActivity)
                        ((BaseActivity)context).showLoading();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    if (isBaseActivity)
                        ((BaseActivity)context).dismissLoading();
                }

                @Override
                public void onSuccess(SocketRsp data) {
                    AuvChatbox.GetChatboxInfoRsp rsp = data.getRsp(AuvChatbox.GetChatboxInfoRsp.class);
                    // A null response or a non-zero code shows the server message, or the generic
                    // failure string when there is no response at all, and opens nothing.
                    if (rsp == null || rsp.getCode() != 0) {
                        ToastUtils.showToast(rsp != null ? rsp.getMsg() : context.getString(R.string.operate_failure));
                    } else {
                        ImObject.Chatbox box = rsp.getChatboxInfo();
                        // The fetched proto is converted to a ChatBox and goes through the same
                        // type check as a stored one.
                        openChatBox(context, ChatboxKeys.toChatBox(box));
                    }
                }
            };
            ChatboxSnapRequests.getChatboxInfo(chatboxId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(observer);
            if (isBaseActivity)
                ((BaseActivity)context).addDisposable((Disposable) observer);
        } else {
            openChatBox(context, chatBox);
        }
    }

    public static void openChatBox(Context context, ChatBox chatBox) {
        if (chatBox == null)
            return;
        // Only types 0 and 1 open PrivateChatActivity, and only the id travels in the intent. Any
        // other type, like a null chat box, does nothing.
        if (chatBox.getType() == 0 || chatBox.getType() == 1) {
            Intent intent = new Intent(context, PrivateChatActivity.class);
            intent.putExtra("get_chatbox_key", chatBox.getId());
            startSafely(context, intent);
        }
    }

    public static void openChatFromActivity(AppBaseActivity ac, long chatboxId) {
        PageRouter.openChatBoxById(ac, chatboxId);
    }

    public static void routeTab(Context context, String tab, String url, boolean fromExt) {
        // The arguments are reordered to url, tab, fromExt for DeepLinkRouter.routeUrl.
        DeepLinkRouter.routeUrl(context, url, tab, fromExt);
    }

    /**
     * Unlike startSafely, an exception from startActivity propagates to the caller.
     */
    public static void startActivityOfClass(Context context, Class<?> clz) {
        Intent intent = new Intent(context, clz);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Adds NEW_TASK to the caller's own intent when context is an application or service context.
     * Any launch failure, such as a missing activity, is only printed, so callers get no signal
     * that nothing opened.
     */
    public static void startSafely(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mediaSelectType 0 or 2 shows videos in the picker, while 1 hides them. select_count_mode 1
     * with maxCount allows multiple picks. Request code 100 and the callback are stored through
     * startActivityForCallback, so the picked media arrives in that callback.
     */
    public static void openFeedToolSelect(AppBaseActivity ac, int mediaSelectType, int maxCount,
                                          boolean imageCrop, int selectMaxDuration, int selectType,
                                          AppBaseActivity.ActivityResultCallback callback) {
        Intent intent = new Intent(ac, MultiImageSelectorActivity.class);
        intent.putExtra("show_feed_tool", true);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("maxDuration", selectMaxDuration);
        intent.putExtra("fixVideoType", selectType);
        intent.putExtra("select_count_mode", 1);
        intent.putExtra("show_video", mediaSelectType == 0 || mediaSelectType == 2);

        ac.startActivityForCallback(intent, 100, callback);
        // Runs after the start, so the bottom slide replaces the right-slide transition that
        // AppBaseActivity.startActivityForResult has just set.
        ac.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Video-only variant: a single pick (mode 0, count 1) with video always shown, under request
     * code 3013.
     */
    public static void openFeedVideoSelect(AppBaseActivity ac, int selectMaxDuration, int selectType,
                                           AppBaseActivity.ActivityResultCallback callback) {
        Intent intent = new Intent(ac, MultiImageSelectorActivity.class);
        intent.putExtra("show_feed_tool", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("maxDuration", selectMaxDuration);
        intent.putExtra("fixVideoType", selectType);
        intent.putExtra("select_count_mode", 0);
        intent.putExtra("show_video", true);
        ac.startActivityForCallback(intent, 3013, callback);
        ac.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }


    /**
     * Passing -1 for action means startMainActivity adds no clear-top flags, and -1 is what
     * MainActivity receives as the chat box id.
     */
    public static void openHome(Context context) {
        PageRouter.startMainActivity(context, -1, -1, -1,
                -1, false);
    }

    /**
     * Gates entry in a fixed order: with no uid it opens login; with user status 0 it opens
     * profile creation; when the rec-channel preference is false it opens the channel grid. Only
     * after all three does it open MainActivity, carrying action, fromPush and param3 as the chat
     * box id.
     */
    public static void startMainActivity(Context context, int action, long param1, long param2, long param3,
                                         boolean fromPush) {
        if (!GlanceApplication.getApp().hasUid()) {
            Intent i = new Intent(context, LoginActivity.class);
            PageRouter.startSafely(context, i);
        } else if (GlanceApplication.getApp().getUser2().getStatus() == 0) {
            Intent i = new Intent(context, CreateProfileActivity.class);
            PageRouter.startSafely(context, i);
        } else if (!AppPrefs.isRecChannelPage()) {
            Intent i = new Intent(context, ChannelRecGridActivity.class);
            PageRouter.startSafely(context, i);
        } else {
            Logger.logWithTag("PageRouter", "startMainActivity,selectAction:" + action);
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("com.veltetro.lava.ui.global.GlobalActivity_select_action_key", action);
            i.putExtra("com.veltetro.from_push_data_key", fromPush);
            i.putExtra(MainActivity.EXTRA_CHATBOX_ID, param3);
            // Any action other than -1 adds CLEAR_TOP, so an existing MainActivity in the task
            // comes forward and the activities above it finish, instead of a second copy being
            // stacked.
            if (action != -1) {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            }
            PageRouter.startSafely(context, i);
        }
    }


    public static void openMyProfile(Context context) {
        openUserProfileById(context, GlanceApplication.getInstance().uid());
    }


    /**
     * Looks up this package's launcher activity and starts it with MAIN/LAUNCHER, NEW_TASK and
     * RESET_TASK_IF_NEEDED, which brings the app's task forward the way its home-screen icon does.
     * If the package has no launch intent, getComponent on null throws, the catch swallows it, and
     * nothing starts.
     */
    public static void restartApp(Context context) {
        try {
            Logger.logWithTag("flutter", "startPttApp >> begin");
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            String className = intent.getComponent().getClassName();
            ComponentName componentName = new ComponentName(context.getPackageName(), className);
            intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(componentName);
            context.startActivity(intent);
            Logger.logWithTag("flutter", "startPttApp >> end");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    public static void openUserProfileById(Context context, long id) {
        UserProfileActivity.STARTER.start(id, context);
    }

    /**
     * user must be non-null; only its uid is used.
     */
    public static void openUserProfile(Context context, User user) {
        openUserProfileById(context, user.getUid());
    }

    /**
     * Adds no NEW_TASK flag and catches nothing, so it expects an Activity context; the page gets
     * url with webview_url_common_from set to 0.
     */
    public static void openH5Page(Context context, String url) {
        Intent intent = new Intent(context, ApphH5PageAc.class);
        intent.putExtra("webview_url_common_key", url);
        intent.putExtra("webview_url_common_from", 0);
        context.startActivity(intent);
    }



}
