package com.veltetro.glance;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.ErrorConsumer;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.glance.api.ApiFactory;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.Analytics;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.AppUserInfoRefreshed;
import com.veltetro.glance.data.event.OverdueSession;
import com.veltetro.glance.data.event.UserInfoChangeEvent;
import com.veltetro.glance.push.PushReceiver;
import com.veltetro.glance.socket.api.SocketManager;
import com.veltetro.glance.ui.chat.SysNotifyApi;
import com.veltetro.glance.voiceroom.VoiceRoomFloatManager;
import com.veltetro.http.HttpClient;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.push.PushManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's Application: holds the signed-in user (kept as JSON in AppPrefs), hands out the HTTP
 * API signed with the current secret and session, the event bus, the socket connection and the
 * voice room float window, and starts push, image loading and analytics.
 */
public class GlanceApplication extends BaseApplication {

    public static GlanceApplication app;
    public static GlanceApplication instance;

    public static final EventBus eventBus = EventBus.getDefault();

    /**
     * Order id of the payment in progress, set before the pay SDK starts.
     */
    public static String sharedKey;

    private static SocketManager socketManager;
    private static HttpProxyCacheServer proxyCacheServer;

    public VoiceRoomFloatManager voiceRoomManager;

    /**
     * The HTTP calls that reply to system notifications; rebuilt by initApi.
     */
    public SysNotifyApi chatService;

    /**
     * The signed-in user (uid -1 when nobody is). A field rather than getUser(), which
     * ContextWrapper already declares with another type; Java callers use getUser2().
     */
    public User user;

    /**
     * -1 while the socket is not authed, else the auth type of the last SocketAuthSucess.
     */
    private int loginStatus = -1;

    private OverdueEventSubscriber overdueEventSubscriber;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        instance = this;
        PictureService.getImageLoader();
        Analytics.init();
        loadUser();
        initApi();
        overdueEventSubscriber = new OverdueEventSubscriber();
        voiceRoomManager = new VoiceRoomFloatManager();
        PushManager.init(this, new PushReceiver());
    }

    public static GlanceApplication getApp() {
        return app;
    }

    public static GlanceApplication getInstance() {
        return app;
    }

    public static GlanceApplication app() {
        return app;
    }

    public static GlanceApplication instance() {
        return app;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static EventBus eventBus() {
        return eventBus;
    }

    /**
     * The socket connection; created on first use.
     */
    public static synchronized SocketManager getChatService() {
        if (socketManager == null) {
            socketManager = new SocketManager();
        }
        return socketManager;
    }

    public static SocketManager getSocketClient() {
        return getChatService();
    }

    public static SocketManager getConnectionManager() {
        return getChatService();
    }

    public static SocketManager getSession() {
        return getChatService();
    }

    public static synchronized HttpProxyCacheServer getProxyCacheServer() {
        if (proxyCacheServer == null) {
            proxyCacheServer = new HttpProxyCacheServer(app);
        }
        return proxyCacheServer;
    }

    // ---- HTTP ----

    /**
     * Drops the HTTP client so the next call builds it again (after the server setting changed).
     */
    public void initApi() {
        HttpClient.release();
        chatService = getRetrofitClient().getService(SysNotifyApi.class);
    }

    public HttpClient getRetrofitClient() {
        return ApiFactory.httpClient(AppPrefs.getSecretKey(), AppPrefs.getSession());
    }

    public ApiService getUserApi() {
        return ApiFactory.api(AppPrefs.getSecretKey(), AppPrefs.getSession());
    }

    public ApiService getApiService() {
        return getUserApi();
    }

    public ApiService httpApi() {
        return getUserApi();
    }

    public ApiService getHttpApi() {
        return getUserApi();
    }

    public ApiService glanceApi() {
        return getUserApi();
    }

    // ---- the signed-in user ----

    /**
     * Reads the user stored by AppPrefs.setCurrentUserInfo; with none stored the user has uid -1.
     * A known uid opens that user's database and connects the socket.
     */
    public void loadUser() {
        User stored = JsonUtils.fromJson(AppPrefs.getCurrentUserInfo(), User.class);
        if (stored == null) {
            stored = new User();
            stored.setUid(-1);
        }
        user = stored;
        if (hasUid()) {
            DatabaseManager.getInstance().getDaoSession();
            connectSocket();
        }
    }

    public void updateUser(User user) {
        if (user == null) {
            return;
        }
        this.user = user;
        AppPrefs.setCurrentUserInfo(user);
        eventBus.post(new UserInfoChangeEvent());
        eventBus.post(new AppUserInfoRefreshed());
    }

    public void setUser(User user) {
        updateUser(user);
    }

    /**
     * Fetches the own profile again and stores it; updateUser tells the screens.
     */
    public void refreshUserInfo() {
        if (!hasUid()) {
            return;
        }
        getUserApi().getUserDetail(getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CommonRsp<CommonLoginData>>() {
                    @Override
                    public void onSuccess(CommonRsp<CommonLoginData> rsp) {
                        if (rsp.getCode() == 0 && rsp.getData() != null && rsp.getData().getUser() != null) {
                            updateUser(new User(rsp.getData().getUser()));
                        }
                    }
                });
    }

    public User getUser2() {
        if (user == null) {
            loadUser();
        }
        return user;
    }

    public User getCurrentUser() {
        return getUser2();
    }

    @Override
    public long getUid() {
        return getUser2().getUid();
    }

    public long uid() {
        return getUid();
    }

    public long getCurrentUid() {
        return getUid();
    }

    public int getUcode() {
        return getUser2().getUcode();
    }

    public String getAvatarUrl() {
        return getUser2().getAvatar_url();
    }

    public String getUserAvatar() {
        return getAvatarUrl();
    }

    public String getUserHeadUrl() {
        return getAvatarUrl();
    }

    public boolean isCurrentUid(long uid) {
        return hasUid() && uid == getUid();
    }

    public boolean hasUid() {
        return getUid() > 0;
    }

    /**
     * Signed in: a user is stored and the session that signs requests is set.
     */
    public boolean isLoggedIn() {
        return hasUid() && !TextUtils.isEmpty(AppPrefs.getSession());
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    // ---- session ----

    /**
     * Forgets the user, the session and the secret, closes the socket and unbinds push.
     */
    public void clearSession() {
        AppPrefs.clearCurrentUser();
        user = null;
        loadUser();
        setLoginStatus(-1);
        PushManager.unbindAlias(this);
        if (voiceRoomManager != null && voiceRoomManager.isShowing()) {
            voiceRoomManager.dismiss();
        }
        getChatService().disconnect();
    }

    /**
     * Clears the session and opens the start screens again, which lead to login.
     */
    public void logout() {
        clearSession();
        PageRouter.restartApp(this);
    }

    @Override
    public void onSessionInvalid() {
        eventBus.post(new OverdueSession(true, getString(R.string.session_overdue)));
    }

    public void connectSocket() {
        getChatService().scheduleConnect();
    }

    /**
     * The push alias names the signed-in user: the old one is unbound and the current uid bound.
     */
    public void unbindPushAlias() {
        PushManager.unbindAlias(this);
        if (isLoggedIn()) {
            PushManager.bindAlias(this, "" + getUid());
        }
    }

    // ---- preferences ----

    /**
     * The signed-in user's own preferences, one file per uid.
     */
    public SharedPreferences getUserPrefs() {
        return getSharedPreferences("user_prefs_" + getUid(), Context.MODE_PRIVATE);
    }

    @Override
    public String getPlayableUrl(String url) {
        return getProxyCacheServer().getProxyUrl(url);
    }
}
