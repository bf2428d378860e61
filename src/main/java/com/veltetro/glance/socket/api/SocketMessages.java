/*
 * Sends messages over the application's socket client and runs the socket login handshake.
 * sendRequest is the single path to the client: it wraps the send in a lazy Observable. When login
 * is needed, it fails fast with a RequestException if there is no connection or no authentication.
 * Login goes through sendAuthIfNeeded, which picks a session login or a guest login and guards
 * repeats with the static authInProgress flag; the auth observers' onEnd clears it again. Auth and
 * heartbeat skip the login check. Acks, sync requests and the room calls in RoomConnectionOps go
 * through sendMessage and need it.
 */
package com.veltetro.glance.socket.api;

import android.annotation.SuppressLint;

import com.veltetro.base.util.ErrorConsumer;
import com.veltetro.base.util.Logger;
import com.veltetro.base.model.ClientInfo;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.data.event.AppUpdate;
import com.veltetro.glance.socket.model.SocketAuthSucess;
import com.veltetro.glance.socket.model.TcpAuthEvent;
import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.glance.socket.api.PacketBuilder;
import com.veltetro.glance.socket.api.client.RequestContext;
import com.veltetro.http.CommonParameters;
import com.veltetro.proto.base.AuvAuth;
import com.veltetro.proto.base.AuvCommon;
import com.veltetro.proto.base.AuvMessage;
import com.veltetro.proto.im.AuvSync;
import com.google.protobuf.InvalidProtocolBufferException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public class SocketMessages {

    /**
     * Set before an auth request goes out and cleared in the auth observers' onEnd, which runs on
     * the main thread because of observeOn.
     */
    private static boolean authInProgress;

    /**
     * Unpacks the message's Any payload as CommonToastNotify and posts it on the event bus; if the
     * payload is another type, unpack throws, the trace is printed and nothing is posted.
     */
    public static void handleToastNotify(AuvMessage.Message message) {
        try {
            Logger.log("parseCommonToastNotify");
            AuvCommon.CommonToastNotify commonToastNotify = message.getMessageObject().unpack(AuvCommon.CommonToastNotify.class);
            GlanceApplication.getEventBus().post(commonToastNotify);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static void sendAuthIfNeeded(boolean force) {
        // With force false, a second call while a reply is pending does nothing; force true sends
        // again even while one is in flight.
        if (!authInProgress || force) {
            authInProgress = true;
            Logger.log("sendAuth");
            if (GlanceApplication.getConnectionManager().isLoggedIn()) {
                sendAuthReq();
            } else {
                //发送未注册的guide session的连接
                sendGuideAuth();
            }
        }
    }

    /**
     * Sends category 0, type 2 under the original message's pid, echoing its category and type
     * inside the ack. It goes through sendMessage, so it needs a live, authenticated connection,
     * and errors go to ErrorConsumer.
     */
    public static void sendCommonAck(int code, int originalMsgCate, int originalMsgType, int pid) {
        AuvCommon.CommonACK ack = AuvCommon.CommonACK.newBuilder().setCode(code).setOriginalMsgType(originalMsgType).setOriginalMsgCate(originalMsgCate).build();
        AuvMessage.Message message = PacketBuilder.buildMessageWithPid(0, 2, ack, pid);
        sendMessage(message).subscribeWith(new ErrorConsumer());
    }

    public static void sendGuideAuth() {
        Logger.log("sendGuideAuth");
        // A fresh random UUID each call stands in for the session, so every guest login presents a
        // new identity.
        String uuid = UUID.randomUUID().toString();
        ClientInfo clientInfo = ClientInfo.getClientInfo("xiaomi");
        String version = clientInfo.getVersion();
        String deviceId = clientInfo.getDevice_id();
        String model = clientInfo.getModel();
        String os = clientInfo.getSystem();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Signed with buildCommonParams over the uuid, whereas sendAuthReq signs the stored
        // session with getCommonParams.
        String sig = CommonParameters.buildCommonParams(uuid, AppPrefs.getAuthKey(), clientInfo, timestamp, 1, true);
        Logger.log("sendAuth sig=" + sig);

        AuvAuth.GuideAuthReq authReq = AuvAuth.GuideAuthReq.newBuilder().setUuid(uuid)
                .setVersion(version).setDeviceId(deviceId).setModel(model).setOs(os)
                .setTimestamp(timestamp).setSig(sig).setPVer(1).setLang(clientInfo.getLang()).build();
        // Same category 0 and type 4 as the session login, with a GuideAuthReq payload instead of
        // AuthReq.
        AuvMessage.Message guideAuthMessage = PacketBuilder.buildMessage(0, 4, authReq);
        // Sent with async true and needLogin false: login cannot require being logged in, and no
        // connection check is made here.
        sendRequest(guideAuthMessage, true, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SocketCommonObserver<SocketRsp>() {

            @Override
            public void onSuccess(SocketRsp rsp) {
                // parseCommonRsp can yield null, which is treated as failure; only code 0 posts
                // SocketAuthSucess(1), while session login posts 2.
                AuvCommon.CommonRsp commonRsp = PacketBuilder.parseCommonRsp(rsp.getMessage());
                Logger.log("sendAuth:rsp:" + (commonRsp != null ? commonRsp.getCode() + ",msg:" + commonRsp.getMsg() : null));
                if (commonRsp != null && commonRsp.getCode() == 0) {
                    //登入成功
                    GlanceApplication.getEventBus().post(new SocketAuthSucess(1));
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onEnd() {
                super.onEnd();
                authInProgress = false;
            }
        });
    }

    /**
     * Every regular request is sent synchronously and requires a connected, authenticated socket.
     */
    public static Observable<SocketRsp> sendMessage(AuvMessage.Message message){
        return sendRequest(message, false, true);
    }

    private static Observable<SocketRsp> sendRequest(final AuvMessage.Message message, final boolean async, final boolean needLogin) {
        // Observable.create defers the checks and the send until subscription; each subscriber
        // repeats them and sends the packet anew.
        return Observable.create(emitter -> {
            if (needLogin) {
                if (!GlanceApplication.getSocketClient().isConnected()) {
                    // The error is emitted first and a reconnect is then requested; the failed
                    // request itself is not queued or retried.
                    emitter.onError(new RequestException(RequestException.RequestStatus.STATUS_NO_CONNECTION));
                    GlanceApplication.getConnectionManager().connect();
                    return;
                }
                if (!GlanceApplication.getConnectionManager().isAuthed()) {
                    // Posting TcpAuthEvent asks listeners to log in; the caller still receives
                    // STATUS_NOT_AUTH and must send again afterwards.
                    emitter.onError(new RequestException(RequestException.RequestStatus.STATUS_NOT_AUTH));
                    GlanceApplication.getEventBus().post(new TcpAuthEvent());
                    return;
                }
            }
            RequestContext rsq = new RequestContext();
            rsq.message = message;
            // The emitter is handed to the socket client, which is left to emit the reply or error
            // for this request.
            GlanceApplication.getSocketClient().sendPacket(rsq, emitter, async);
        });
    }

    public static void sendPing() {
        // A heartbeat is category 0 with the HEARTBEAT type and no payload; needLogin false lets
        // it go out before authentication.
        AuvMessage.Message message = AuvMessage.Message.newBuilder()
                .setMessageCate(0)
                .setMessageType(AuvMessage.Message.Type.HEARTBEAT.getNumber()).build();
        Logger.logWithTag("socket","sendPing");
        sendRequest(message, false, false).subscribeWith(new ErrorConsumer());
    }

    @SuppressLint("CheckResult")
    public static void sendAuthReq() {
        ClientInfo clientInfo = ClientInfo.getClientInfo("xiaomi");
        String session = AppPrefs.getSession();
        String version = clientInfo.getVersion();
        String deviceId = clientInfo.getDevice_id();
        String model = clientInfo.getModel();
        String os = clientInfo.getSystem();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Signature over the stored session, auth key, client info and timestamp.
        String sig = CommonParameters.getCommonParams(session, AppPrefs.getAuthKey(), clientInfo, timestamp, 1);
        Logger.log("sendAuth sig=" + sig);

        AuvAuth.AuthReq authReq = AuvAuth.AuthReq.newBuilder().setSession(session)
                .setVersion(version).setDeviceId(deviceId).setModel(model).setOs(os)
                .setTimestamp(timestamp).setSig(sig).setPVer(1).setLang(clientInfo.getLang()).build();
        AuvMessage.Message authMsg = PacketBuilder.buildMessage(0, 4, authReq);
        sendRequest(authMsg, true, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SocketCommonObserver<SocketRsp>() {

            @Override
            public void onSuccess(SocketRsp rsp) {
                try {
                    // Unpack throws if the payload is not an AuthRsp; the catch prints it and no
                    // event is posted.
                    AuvAuth.AuthRsp AuthRsp = rsp.getMessage().getMessageObject().unpack(AuvAuth.AuthRsp.class);
                    Logger.log("sendAuth:rsp:" + AuthRsp);
                    if (AuthRsp.getCode() == 0) {
                        //登入成功
                        AppPrefs.setLastAuthVersion(version);
                        GlanceApplication.getEventBus().post(new SocketAuthSucess(2));
                        Logger.log("auth sucessed");
                        Logger.log("update:" + AuthRsp.getNeedUpdate());
                        // A positive needUpdate stores the URL and intro and announces AppUpdate.
                        // Otherwise stored update data is cleared, and AppUpdate is posted only if
                        // an update was stored before. For example, stored 1 and reply 0 clears
                        // and posts, while stored 0 and reply 0 clears silently.
                        if (AuthRsp.getNeedUpdate() > 0) {
                            //有更新
                            AppPrefs.setNeedUpdate(AuthRsp.getNeedUpdate());
                            AppPrefs.setUpdateInfo(AuthRsp.getAppUrl(), AuthRsp.getUpdateIntro());
                            GlanceApplication.getEventBus().post(new AppUpdate());
                        } else {
                            if (AppPrefs.getNeedUpdate() != 0) {
                                //以前有更新,清除更新数据
                                AppPrefs.setNeedUpdate(0);
                                AppPrefs.setUpdateInfo("", "");
                                GlanceApplication.getEventBus().post(new AppUpdate());
                            } else {
                                AppPrefs.setNeedUpdate(0);
                                AppPrefs.setUpdateInfo("", "");
                            }
                        }
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onEnd() {
                super.onEnd();
                authInProgress = false;
            }
        });
    }

    /**
     * 发送同步请求
     */
    public static void sendSync(AuvSync.SyncType type, long lastKey) {
        // Sends category 1, type 700 with the sync type and lastKey as given; it needs login, and
        // errors go to ErrorConsumer.
        AuvSync.Sync sync = AuvSync.Sync.newBuilder().setType(type).setLastKey(lastKey).build();
        Logger.log("sendSync:" + type + ",last_key=" + lastKey);
        SocketMessages.sendMessage(PacketBuilder.buildMessage(1, 700, sync)).subscribeWith(new ErrorConsumer());
    }

    public static void sendSyncKeyConfirm(AuvSync.SyncType type, long lastKey) {
        // Sends category 1, type 702 with the same fields as the sync request; the log text
        // matches sendSync, so the two lines look alike in logs.
        AuvSync.SyncKeyConfirmNotify syncKeyConfirm = AuvSync.SyncKeyConfirmNotify.newBuilder().setType(type).setLastKey(lastKey).build();
        Logger.log("sendSync:" + type + ",last_key=" + lastKey);
        SocketMessages.sendMessage(PacketBuilder.buildMessage(1, 702, syncKeyConfirm)).subscribeWith(new ErrorConsumer());
    }
}
