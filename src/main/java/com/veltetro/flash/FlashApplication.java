package com.veltetro.flash;

import android.app.Activity;

import com.veltetro.flash.data.ChatSnap;
import com.veltetro.flash.data.Room;
import com.veltetro.flash.data.User;
import com.veltetro.flash.live.LiveManager;
import com.veltetro.flash.live.agora.AgoraEventDispatcher;
import com.veltetro.flash.live.agora.AgoraEventListener;
import com.veltetro.flash.live.agora.VideoParams;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.http.UserApi;
import com.veltetro.platform.model.ThirdShareInfo;
import com.veltetro.platform.model.ThirdShareProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.RtcEngine;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The other version's application members that the program's application, GlanceApplication, has
 * no counterpart for: the open screens, the Flutter side, the RTC engine shared by the live room and
 * the phone call, the call's float window and the flash HTTP calls. The signed-in user, the event
 * bus and the glance API are GlanceApplication's.
 */
public class FlashApplication {

    private static final FlashApplication app = new FlashApplication();
    private static final List<Activity> activityStack = new ArrayList<>();

    public final LiveManager liveManager = new LiveManager();

    private final AgoraEventDispatcher eventDispatcher = new AgoraEventDispatcher();
    private final VideoParams videoParams = new VideoParams();
    private RtcEngine rtcEngine;

    public static FlashApplication getApp() {
        return app;
    }

    public static FlashApplication getInstance() {
        return app;
    }

    public static FlashApplication app() {
        return app;
    }

    /**
     * The flash screens, in the order they were created.
     */
    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * The signed-in user as the flash data classes hold it, read from the stored glance user.
     */
    public User getUser() {
        return JsonUtils.fromJson(AppPrefs.getCurrentUserInfo(), User.class);
    }

    /**
     * The flash HTTP calls, signed like the app's own with the current secret and session.
     */
    public UserApi getUserApi() {
        return GlanceApplication.getApp().getRetrofitClient().getService(UserApi.class);
    }

    public Observable<User> fetchCallUserInfo(long uid) {
        return GlanceApplication.getApp().getUserApi().getUserDetail(uid).subscribeOn(Schedulers.io())
                .map(rsp -> new User(rsp.getData().getUser()));
    }

    public void callFlutterMethod(String method, Map<String, ?> arguments) {
        callFlutterMethod(method, arguments, null);
    }

    /**
     * No Flutter engine runs in this program (FlutterBoost and io.flutter are stand-ins), so no Dart
     * side takes the call: a caller waiting for the result is answered notImplemented.
     */
    public void callFlutterMethod(String method, Map<String, ?> arguments, MethodChannel.Result result) {
        if (result != null) {
            result.notImplemented();
        }
    }

    /**
     * Adds a snap (a call's record) to the chat box, which the Flutter side's chat holds.
     */
    public void sendChatSnap(long chatBoxId, ChatSnap snap) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("chat_box_id", chatBoxId);
        arguments.put("snap", JsonUtils.toJson(snap));
        callFlutterMethod("sendChatSnap", arguments);
    }

    /**
     * Shares the room from the flash screen on top to a platform: 1 WeChat friends, 2 WeChat
     * timeline, 3 Weibo, 4 QQ.
     */
    public void shareRoom(Room room, int target) {
        ThirdShareInfo info = new ThirdShareInfo();
        info.setPlatform(target == 1 ? 0 : target == 2 ? 1 : target == 3 ? 4 : 2);
        info.setTitle(target == 3 ? room.getShareTitleWeibo() : room.getShareTitle());
        info.setDescription(room.getShareDesc());
        info.setTargetUrl(room.getShareUrl());
        info.setImageUrl(room.getCoverUrlOrCreatorHead());
        new ThirdShareProcessor(activityStack.get(activityStack.size() - 1)).share(info);
    }

    /**
     * Created on first use; its events reach the listeners added with addLiveListener.
     */
    public synchronized RtcEngine rtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(GlanceApplication.getApp(), GlanceApplication.getApp().getString(R.string.agora_app_id), eventDispatcher);
        }
        return rtcEngine;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine();
    }

    public VideoParams engineConfig() {
        return videoParams;
    }

    public VideoParams getLiveStatus() {
        return videoParams;
    }

    public void addLiveListener(AgoraEventListener listener) {
        eventDispatcher.addListener(listener);
    }

    public void removeLiveListener(AgoraEventListener listener) {
        eventDispatcher.removeListener(listener);
    }
}
