/*
 * Keeps one socket connection to a server picked from a fetched config, pairs replies with the
 * requests that are waiting for them, and routes server pushes to the app event bus.
 * fetchConfigAndConnect loads a list of addresses and connectAsync tries the first one. When
 * connect throws, onConnectFailed drops that address and tries the next, until none remain. Once
 * the socket opens, a heartbeat interval sends pings and drains a DelayQueue of sent packets whose
 * deadlines have passed, then resends them or fails their emitters. Incoming frames go through
 * parseMessage, which dispatches by category and type; a message no handler consumes completes the
 * emitter stored under its seqno.
 */
package com.veltetro.glance.socket.api;

import android.annotation.SuppressLint;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.NetworkUtils;
import com.veltetro.base.model.ClientInfo;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.CommonDialogActivity;
import com.veltetro.glance.data.ConfigRsp;
import com.veltetro.glance.data.SysNotifyLatestInfo;
import com.veltetro.glance.data.event.LiveChangeNotifyEvent;
import com.veltetro.glance.data.event.OverdueSession;
import com.veltetro.glance.socket.api.client.RequestContext;
import com.veltetro.glance.socket.api.client.SocketClient;
import com.veltetro.glance.socket.api.client.SocketConnectRequest;
import com.veltetro.glance.socket.api.client.SocketFrame;
import com.veltetro.glance.socket.api.client.SocketListener;
import com.veltetro.glance.socket.rsp.SocketCommonObserver;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.glance.voiceroom.VoiceRoomView;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.SocketUrl;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.proto.base.AuvAuth;
import com.veltetro.proto.base.AuvMessage;
import com.veltetro.proto.glance.GlanceObject;
import com.veltetro.proto.glance.GlanceRoom;
import com.veltetro.proto.im.AuvSync;
import com.google.protobuf.InvalidProtocolBufferException;

import app.util.CommonUtils;
import app.common.util.ThreadUtils;

import io.reactivex.Flowable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class SocketManager {

    /**
     * Set by connectAsync and cleared on open, close or disconnect. While it is true
     * fetchConfigAndConnect starts no new attempt, and onConnectFailed moves on to the next
     * address only while it is set.
     */
    private boolean connecting = false;
    /**
     * Serializes doConnect and closeClient so a connect and a disconnect on socketClient never
     * overlap.
     */
    private final Object connectLock = new Object();
    /**
     * Guards the static seqNo, which is shared by every instance.
     */
    private static final Object seqLock = new Object();
    private static int seqNo = 1;
    /**
     * In milliseconds; each PendingPacket's deadline is its creation time plus this value.
     */
    private static int packetTimeout = 15000;
    /**
     * One second below heartbeatInterval, so a tick that fires slightly early still passes the
     * check in maybeSendHeartbeat and sends a ping.
     */
    private static int pingInterval = 14000; //14s
    private static int heartbeatInterval = 15000; //15s
    /**
     * Time of the last ping sent. disconnect sets it to 0, so the first tick after a reconnect
     * pings at once.
     */
    private static long lastPingTime = 0;

    /**
     * Candidate servers still to try; index 0 is the one being tried now. It is cleared on open
     * and on close, and a non-empty list makes fetchConfigAndConnect return early.
     */
    private List<SocketUrl> socketAddresses = new ArrayList<>();
    private SocketClient socketClient;
    /**
     * Maps a request seqno to the emitter of its caller; only completeRequest removes entries.
     */
    private ConcurrentHashMap<Integer, ObservableEmitter<SocketRsp>> pendingEmitters = new ConcurrentHashMap<>();
    /**
     * poll returns an entry only after its deadline has passed, so each heartbeat tick sees only
     * expired packets.
     */
    private DelayQueue<PendingPacket> timeoutQueue = new DelayQueue<PendingPacket>();
    private DisposableSubscriber<Long> heartbeatObserver;
    private DisposableSubscriber<Long> pingObserver;
    /**
     * Non-null and not disposed while a config fetch is running; onEnd sets it back to null.
     */
    private ResponseObserver configRequest;
    /**
     * An error close passes -1 and a normal close passes 1, but dispatchClosed only logs the code.
     * Open and close are posted through ThreadUtils, while packets go straight to
     * onPacketReceived.
     */
    private SocketListener connectionListener = new SocketListener() {

        @Override
        public void onClosedOnError(Exception error) {
            Logger.error("socket", "connectionClosedOnError", error);
            dispatchClosed(-1);
        }

        @Override
        public void onPacket(SocketFrame frame) {
            onPacketReceived(frame);
        }

        @Override
        public void onClosed() {
            Logger.info("socket", "connectionClosed");
            dispatchClosed(1);
        }

        @Override
        public void onOpened(SocketClient client) {
            dispatchOpened();
        }
    };

    /**
     * Increments before returning, so after resetSeqNo the first value handed out is 2. At
     * Integer.MAX_VALUE it wraps to 1 and never yields 0, so these numbers pass the seq >= 1 check
     * in sendPacketInternal.
     */
    public static int nextSeqNo() {
        synchronized (seqLock) {
            SocketManager.seqNo = SocketManager.seqNo < Integer.MAX_VALUE ? SocketManager.seqNo + 1 : 1;
            return SocketManager.seqNo;
        }
    }

    // A sent packet waiting for its response; expires after packetTimeout.
    public static class PendingPacket implements Delayed {
        /**
         * When true, an expired packet is resent while retryCount is above zero; retryCount holds
         * the resends left.
         */
        public boolean retryOnTimeout;
        public int retryCount;
        public RequestContext packet;

        private int seqNo;
        private long deadline;

        /**
         * The deadline is fixed at construction, so each resend made through sendPacketInternal
         * gets a fresh window of packetTimeout.
         */
        public PendingPacket(int seqNo) {
            this.seqNo = seqNo;
            this.deadline = System.currentTimeMillis() + SocketManager.packetTimeout;
        }

        public PendingPacket(int seqNo, boolean retryOnTimeout, int retryCount, RequestContext packet) {
            this(seqNo);
            this.retryOnTimeout = retryOnTimeout;
            this.retryCount = retryCount;
            this.packet = packet;
        }

        public int getSeqNo() {
            return this.seqNo;
        }

        /**
         * Equality and hashCode use only seqNo, so parseMessage can remove a queued entry with a
         * throwaway PendingPacket(seqNo), and sendPacketInternal's remove finds an entry
         * by sequence number whatever its deadline.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof PendingPacket)) {
                return false;
            } else if (o == this) {
                return true;
            } else {
                return this.seqNo == ((PendingPacket) o).seqNo;
            }
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // Turns negative once the deadline passes, which is when DelayQueue.poll starts
            // returning the entry.
            return unit.convert(this.deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            if (other == null || !(other instanceof PendingPacket)) {
                return -1;
            } else if (other == this) {
                return 0;
            } else {
                PendingPacket pi = (PendingPacket) other;
                if (this.deadline > pi.deadline) {
                    return 1;
                } else if (this.deadline == pi.deadline) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }

        @Override
        public int hashCode() {
            return this.seqNo;
        }
    }

    /**
     * The listener is set before any connect, so no open or close event is missed.
     */
    public SocketManager() {
        ConnectionStatusHolder.ConnectionState connectionState = ConnectionStatusHolder.ConnectionState.DISCONNECTED;
        socketClient = new SocketClient();
        socketClient.setListener(connectionListener);
    }

    /**
     * Any exception from disconnect is printed and swallowed, so callers that close the socket
     * never fail.
     */
    private void closeClient() {
        try {
            synchronized (connectLock) {
                socketClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchOpened() {
        ThreadUtils.post(this::onSocketOpened);
    }

    private void dispatchFailure() {
        ThreadUtils.post(this::onConnectFailed);
    }

    /**
     * The code is only logged; both close paths end in onSocketClosed.
     */
    private void dispatchClosed(final int code) {
        Logger.info("socket", "webSocket onClosed:"+code);
        ThreadUtils.post(this::onSocketClosed);
    }

    /**
     * Walks the address list when connect throws. For example, with [A, B], A fails: A is removed
     * and B is tried. If B then fails, the list is empty, so CONNECT_FAILED is posted and
     * disconnect runs. When no attempt is in progress it only stops the heartbeat.
     */
    private void onConnectFailed() throws Exception {
        if (connecting) {
            if (socketAddresses.size() > 0) {
                socketAddresses.remove(0);
            }
            if (socketAddresses.isEmpty()) {
                GlanceApplication.getEventBus().post(new ConnectionStatusHolder(ConnectionStatusHolder.ConnectionState.CONNECT_FAILED));
                disconnect();
                CommonUtils.disposeQuietly(heartbeatObserver);
            } else {
                connectAsync(new SocketConnectRequest(socketAddresses.get(0)));
            }
        } else {
            CommonUtils.disposeQuietly(heartbeatObserver);
        }
    }

    /**
     * Resets sequence numbers for the new session and restarts the heartbeat. The old subscriber
     * is disposed first so two intervals never run at once. With zero initial delay, the first
     * ping and timeout sweep happen right away.
     */
    private void onSocketOpened() throws Exception {
        connecting = false;
        socketAddresses.clear();
        Logger.info("socket", "webSocket onOpen:");
        GlanceApplication.getEventBus().post(new ConnectionStatusHolder(ConnectionStatusHolder.ConnectionState.CONNECTED));
        resetSeqNo();
        CommonUtils.disposeQuietly(heartbeatObserver);
        // observeOn(computation) means maybeSendHeartbeat and processTimeouts run on a computation
        // thread, not the main thread.
        Flowable.interval(0L, SocketManager.heartbeatInterval, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .subscribeWith(heartbeatObserver = createHeartbeatObserver());
        CommonUtils.disposeQuietly(pingObserver);
    }

    /**
     * Clearing the addresses and the connecting flag lets a later scheduleConnect fetch config
     * again and start over.
     */
    private void onSocketClosed() throws Exception {
        socketAddresses.clear();
        connecting = false;
        ConnectionStatusHolder.ConnectionState connectionState = ConnectionStatusHolder.ConnectionState.DISCONNECTED;
        GlanceApplication.getEventBus().post(new ConnectionStatusHolder(connectionState));
        CommonUtils.disposeQuietly(heartbeatObserver);
        closeSocketAsync();
    }

    /**
     * Allows up to 5 resends when retryOnTimeout is set.
     */
    public boolean sendPacket(final RequestContext packetContext, final ObservableEmitter<SocketRsp> emitter, boolean retryOnTimeout) {
        return sendPacketInternal(packetContext, emitter, retryOnTimeout, 5);
    }

    /**
     * Defers the connect check to a posted task instead of running it on the caller's thread.
     */
    public void scheduleConnect() {
        ThreadUtils.post(this::connectIfNeeded);
    }

    /**
     * The socket is closed through ThreadUtils.execute, and clearing connecting stops
     * onConnectFailed from trying further addresses.
     */
    public void disconnect() {
        Logger.info("socket", "webSocket disconnect:");
        connecting = false;
        ConnectionStatusHolder.ConnectionState connectionState = ConnectionStatusHolder.ConnectionState.DISCONNECTED;
        ThreadUtils.execute(this::closeSocketAsync);
        lastPingTime = 0;
        CommonUtils.disposeQuietly(heartbeatObserver);
    }

    public boolean isConnected() {
        return socketClient.isConnected();
    }

    public boolean isConnecting() {
        return connecting;
    }

    /*
     * GlanceApplication hands this manager out as the connection manager and the session too;
     * these are the calls made under those names.
     */

    public boolean isLoggedIn() {
        return GlanceApplication.getApp().isLoggedIn();
    }

    /** Signed in on the socket: a SocketAuthSucess set the login status, a disconnect cleared it. */
    public boolean isAuthed() {
        return GlanceApplication.getApp().getLoginStatus() > 0;
    }

    public void connect() {
        scheduleConnect();
    }

    /** Ends the socket session of a user whose session is over. */
    public void reset() {
        disconnect();
    }

    private void connectIfNeeded() throws Exception {
        fetchConfigAndConnect();
    }

    /**
     * Returns early when logged out, already connected, already connecting, a config fetch is
     * still running, or addresses from an earlier fetch remain. Only when every check passes does
     * it fetch config; the connect then follows from the response.
     */
    private void fetchConfigAndConnect() {
        if (!GlanceApplication.getApp().isLoggedIn()) {
            return;
        }

        if (socketClient.isConnected()) {
            Logger.warn("socket", "already connected");
            return;
        }

        if (connecting) {
            return;
        }

        Logger.info("socket", "connectCheck " + configRequest);
        if (configRequest != null) {
            Logger.info("socket", "isDisposed:" + configRequest.isDisposed());
        }
        if (configRequest != null && !configRequest.isDisposed()) {
            return;
        }

        if (!socketAddresses.isEmpty()) {
            return;
        }

        Logger.info("socket", "connectCheck config");
        // The config call runs on io and delivers its result on the main thread, so
        // socketAddresses is changed there.
        configRequest = GlanceApplication.getApp().getUserApi().getConfig(ClientInfo.getClientInfo("xiaomi").toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResponseObserver<CommonRsp<ConfigRsp>>() {
                    @Override
                    public void onSuccess(CommonRsp<ConfigRsp> o) {
                        // A non-zero code or an empty address list leaves the list empty and
                        // starts no connect.
                        socketAddresses.clear();
                        if (o.getCode() == 0) {
                            List<SocketUrl> addresses = o.getData().socket_addresses;
                            if (CommonUtils.isNotEmpty(addresses)) {
                                socketAddresses.addAll(addresses);
                                connectAsync(new SocketConnectRequest(socketAddresses.get(0)));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        socketAddresses.clear();
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        CommonUtils.disposeQuietly(configRequest);
                        configRequest = null;
                    }
                });
    }

    private void connectAsync(final SocketConnectRequest conn) {
        // connecting is set before the task is queued, so a fetchConfigAndConnect that runs
        // meanwhile already sees an attempt in progress.
        this.connecting = true;
        ThreadUtils.execute(() -> doConnect(conn));
    }

    /**
     * Runs under connectLock and returns if a connection is already up. It posts CONNECTING before
     * connecting, and an exception from connect calls dispatchFailure, which moves on to the next
     * address.
     */
    private void doConnect(SocketConnectRequest conn) throws Exception {
        synchronized (connectLock) {
            if (isConnected()) {
                return;
            }
            try {
                Logger.info("socket", "webSocket connectReal:" + conn);
                GlanceApplication.getEventBus().post(new ConnectionStatusHolder(ConnectionStatusHolder.ConnectionState.CONNECTING));
                socketClient.connect(conn);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchFailure();
            }
        }
    }

    /**
     * Returns true whenever no exception is thrown, including when not connected and the emitter
     * was given an error. When not connected, the emitter gets STATUS_NO_CONNECTION if the device
     * has a network and STATUS_NETWORK_UNAVALIABLE if not, and a connect is scheduled.
     */
    private boolean sendPacketInternal(final RequestContext packetContext, final ObservableEmitter<SocketRsp> emitter, final boolean retryOnTimeout, final int retryCount) {
        boolean resent = false;
        try {
            if (socketClient != null && this.isConnected()) {
                final AuvMessage.Message message = packetContext.message;
                Logger.info("socket", "sendPacket real:" + message + ",emitter=" + (emitter == null));
                // Heartbeat messages and type 2 are sent without an emitter or a timeout entry, so
                // nothing waits for their reply.
                if (message.getMessageType() != AuvMessage.Message.Type.HEARTBEAT.getNumber() && message.getMessageType() != 2) {
                    int seq = message.getSeqno();
                    // A seqno below 1 registers no emitter but still gets a timeout entry.
                    if (emitter != null && seq >= 1) {
                        pendingEmitters.put(seq, emitter);
                    }

                    PendingPacket pending = new PendingPacket(seq, retryOnTimeout, retryCount, packetContext);
                    // Any earlier entry with the same seqNo is replaced, so there is one timeout
                    // entry per sequence number.
                    timeoutQueue.remove(pending);
                    timeoutQueue.put(pending);
                }
                // Sent once its emitter is registered: a reply read before that would find none.
                socketClient.send(packetContext);
            } else {
                if (emitter != null) {
                    if (NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                        emitter.onError(new RequestException(RequestException.RequestStatus.STATUS_NO_CONNECTION));
                    } else {
                        emitter.onError(new RequestException(RequestException.RequestStatus.STATUS_NETWORK_UNAVALIABLE));
                    }
                }
                scheduleConnect();
            }
            resent = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resent;
    }

    private void markActivity() {
        final long now = System.currentTimeMillis();
    }

    /**
     * Errors and completion of the interval are ignored; each tick sends a ping if one is due and
     * then sweeps timeouts.
     */
    private DisposableSubscriber<Long> createHeartbeatObserver() {
        return new DisposableSubscriber<Long>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long value) {
                maybeSendHeartbeat();
                processTimeouts();
            }
        };
    }

    private void maybeSendHeartbeat() {
        long now = System.currentTimeMillis();
        if (now - lastPingTime >= pingInterval) {
            SocketMessages.sendPing();
            lastPingTime = System.currentTimeMillis();
        }
    }

    /**
     * Drains every expired entry on each tick. For a retrying packet sent with count 5, each
     * expiry resends it with count 4, 3, 2, 1, then 0. When it expires with 0, the waiting emitter
     * gets STATUS_TIMEOUT and the connection is dropped and reconnected. A non-retrying packet
     * only fails its emitter.
     */
    private void processTimeouts() {
        while (true) {
            PendingPacket pending = timeoutQueue.poll();
            if (pending == null) {
                break;
            }

            int seq = pending.getSeqNo();
            ObservableEmitter<SocketRsp> emitter = pendingEmitters.get(seq);
            if (pending.retryOnTimeout) {
                if (pending.retryCount > 0) {
                    // The same emitter is passed on, so sendPacketInternal registers it again
                    // under the same seqno with a new deadline.
                    sendPacketInternal(pending.packet, emitter, true, pending.retryCount - 1);
                } else {
                    if (emitter != null) {
                        completeRequest(null, RequestException.RequestStatus.STATUS_TIMEOUT, seq);
                    }
                    disconnect();
                    scheduleConnect();
                }
            } else {
                if (emitter != null) {
                    completeRequest(null, RequestException.RequestStatus.STATUS_TIMEOUT, seq);
                }
            }
        }
    }

    /**
     * The emitter is removed before it is signalled, so each request completes once. A reply
     * arriving after a timeout finds no emitter and returns false.
     */
    private boolean completeRequest(SocketRsp packet, RequestException.RequestStatus status, int seq) {
        final ObservableEmitter<SocketRsp> emitter = pendingEmitters.remove(seq);
        Logger.info("socket", "seqNo=" + seq + ",emitter=" + (emitter == null));
        if (emitter != null) {
            markActivity();
            if (packet != null) {
                emitter.onNext(packet);
                emitter.onComplete();
            } else {
                Logger.info("socket", "seqNo=" + seq);
                emitter.onError(new RequestException(status));
            }
            return true;
        }
        return false;
    }

    private void onPacketReceived(SocketFrame event) {
        // Frames that are not a RequestContext, or that carry no message, are logged or dropped
        // without further processing.
        if (event != null && event instanceof RequestContext) {
            try {
                RequestContext packet = (RequestContext) event;
                final AuvMessage.Message message = packet.message;
                if (message == null) {
                    return;
                }
                Logger.info("socket", "parsePacket:" +message.getMessageType());
                parseMessage(message);
            } catch (Exception ex) {
                Logger.warn("socket", "recv packet error!");
                ex.printStackTrace();
            }
        } else {
            Logger.warn("socket", "recv packet error!");
        }
    }

    /**
     * Category 0 goes to the system handlers, 1 to the sync handlers and any other value to the
     * service handlers. When a handler returns true the message was a push and is not treated as a
     * reply.
     */
    private void parseMessage(AuvMessage.Message message) {
        Logger.info("socket", "parseMessage:"+message);
        boolean jumpProcess = false;
        final int category = message.getMessageCate();
        if (category == 0) {
            jumpProcess = handleSystemMessage(message);
        } else if (category == 1) {
            jumpProcess = handleSyncMessage(message);
        } else {
            jumpProcess = handleServiceMessage(message);
        }

        int seqNo = message.getSeqno();
        if (!jumpProcess) {
            // The throwaway PendingPacket matches the queued entry by seqno only, so its timeout
            // entry is dropped before the emitter completes.
            timeoutQueue.remove(new PendingPacket(seqNo));
            completeRequest(new SocketRsp(message), RequestException.RequestStatus.STATUS_UNKONWN, seqNo);
        }
    }

    /**
     * Only type 9 is consumed; a ping, type 11 and unknown types still go on to reply matching in
     * parseMessage.
     */
    private boolean handleSystemMessage(AuvMessage.Message message) {
        boolean jumpProcess = false;
        final int messageType = message.getMessageType();
        switch (messageType) {
            case 0: //ping
                handlePing();
                break;
            case 9: //session invalid
                handleSessionInvalid(message);
                jumpProcess = true;
                break;
            case 11:
                SocketMessages.handleToastNotify(message);
                break;
        }

        return jumpProcess;
    }

    /**
     * Every listed service type is consumed as a push; unknown types fall through and are matched
     * as replies.
     */
    private boolean handleServiceMessage(AuvMessage.Message message) {
        boolean jumpProcess = false;
        int messageType = message.getMessageType();
        switch(messageType) {
            case 1000:
                this.handleSysNotify(message);
                jumpProcess = true;
                break;
            case 2018:
                this.handleRoomPayload(message);
                jumpProcess = true;
                break;
            case 2019:
                this.handleRestoreRoomPush(message);
                jumpProcess = true;
                break;
            case 2021:
                this.handleBarNotify(message);
                jumpProcess = true;
                break;
            case 2036:
                this.handleActivityNotify(message);
                jumpProcess = true;
                break;
            case 2039:
                GlanceApplication.getEventBus().post(new LiveChangeNotifyEvent());
                jumpProcess = true;
        }

        return jumpProcess;
    }

    /**
     * Type 700 is applied to ChatboxKeys and still completes any waiting request with the same
     * seqno; type 701 is consumed.
     */
    private boolean handleSyncMessage(AuvMessage.Message message) {
        boolean jumpProcess = false;
        final int messageType = message.getMessageType();
        switch (messageType) {
            case 700:
                handleSyncPacket(message);
                break;
            case 701:
                handleSyncNotify(message);
                jumpProcess = true;
                break;
        }

        return jumpProcess;
    }

    /**
     * Only logs the arrival time; a received ping does not change lastPingTime.
     */
    private void handlePing() {
        long now = System.currentTimeMillis();
        Logger.info("socket", "receive ping:" + now);
    }

    /**
     * A body that fails to unpack is printed and skipped, and the message still goes on to reply
     * matching.
     */
    private void handleSyncPacket(AuvMessage.Message msg) {
        try {
            AuvSync.Sync sync = msg.getMessageObject().unpack(AuvSync.Sync.class);
            ChatboxKeys.applySync(sync);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private void handleSyncNotify(AuvMessage.Message msg) {
        try {
            Logger.log("parseSyncNotify");
            AuvSync.SyncNotify notify = msg.getMessageObject().unpack(AuvSync.SyncNotify.class);
            int keyType = notify.getTypes();
            Logger.log("notify.type:"+keyType);
            if ((keyType | 0) > 0) {
                ChatboxKeys.requestSync(AuvSync.SyncType.BUDDY);
            }
            if ((keyType | 1) > 0) {
                ChatboxKeys.requestSync(AuvSync.SyncType.CHATBOX);
            }
            if ((keyType | 2) > 0) {
                ChatboxKeys.requestSync(AuvSync.SyncType.SNAP);
            }
            if ((keyType | 3) > 0) {
                ChatboxKeys.requestSync(AuvSync.SyncType.BUDDY_REQUEST);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the notify and then acks with status 0, echoing category, type and seqno from the
     * incoming message.
     */
    private void handleSysNotify(AuvMessage.Message msg) {
        try {
            GlanceObject.SysNotify notify = msg.getMessageObject().unpack(GlanceObject.SysNotify.class);
            GlanceApplication.getEventBus().post(notify);
            SocketMessages.sendCommonAck(0, msg.getMessageCate(), msg.getMessageType(), msg.getSeqno());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acks before acting. For role 1 or 2 it posts the push when a voice room is open and
     * otherwise opens a dialog with the channel, room and title. Any other role sends a
     * restoreRoom request whose reply is ignored; the room check makes no difference on that path.
     */
    @SuppressLint("CheckResult")
    private void handleRestoreRoomPush(AuvMessage.Message msg) {
        try {
            GlanceRoom.RestoreRoomPUSH notify = msg.getMessageObject().unpack(GlanceRoom.RestoreRoomPUSH.class);
            SocketMessages.sendCommonAck(0, msg.getMessageCate(), msg.getMessageType(), msg.getSeqno());
            boolean inRoom = VoiceRoomView.Companion.isInRoom();
            if (notify.getRoleType() == 1 || notify.getRoleType() == 2) {
                if (inRoom) {
                    GlanceApplication.getEventBus().post(notify);
                } else {
                    CommonDialogActivity.Companion.startActivityDialog(GlanceApplication.getInstance(), notify.getChannelId(), notify.getRoomId(), notify.getTitle());
                }
                return;
            }

            if (inRoom){
                RoomConnectionOps.Companion.restoreRoom(notify.getRoomId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SocketCommonObserver<SocketRsp>() {

                            @Override
                            public void onSuccess(SocketRsp rsp) {

                            }

                        });
            } else {
                RoomConnectionOps.Companion.restoreRoom(notify.getRoomId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new SocketCommonObserver<SocketRsp>() {

                            @Override
                            public void onSuccess(SocketRsp rsp) {

                            }
                        });
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the room payload to the bus, then acks it the same way as the other pushes.
     */
    private void handleRoomPayload(AuvMessage.Message msg) {
        try {
            GlanceRoom.RoomPayload notify = msg.getMessageObject().unpack(GlanceRoom.RoomPayload.class);
            GlanceApplication.getEventBus().post(notify);
            SocketMessages.sendCommonAck(0, msg.getMessageCate(), msg.getMessageType(), msg.getSeqno());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the bar notify, then acks it with status 0.
     */
    private void handleBarNotify(AuvMessage.Message msg) {
        try {
            GlanceObject.BarNotify notify = msg.getMessageObject().unpack(GlanceObject.BarNotify.class);
            GlanceApplication.getEventBus().post(notify);
            SocketMessages.sendCommonAck(0, msg.getMessageCate(), msg.getMessageType(), msg.getSeqno());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the unread count and latest notify to AppPrefs before posting, so subscribers that
     * read the prefs see the new values.
     */
    private void handleActivityNotify(AuvMessage.Message msg) {
        try {
            GlanceObject.ActivityNotify notify = msg.getMessageObject().unpack(GlanceObject.ActivityNotify.class);
            AppPrefs.setMutualNotifyUnreadCount(notify.getUnreadCount());
            AppPrefs.saveMutualNotify(new SysNotifyLatestInfo(notify.getContent(), notify.getUnreadCount(), notify.getPublishTime()));
            GlanceApplication.getEventBus().post(notify);
            SocketMessages.sendCommonAck(0, msg.getMessageCate(), msg.getMessageType(), msg.getSeqno());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an OverdueSession carrying the server's message. No ack is sent here, and the message
     * is consumed, so no request is completed with it.
     */
    private void handleSessionInvalid(AuvMessage.Message msg) {
        try {
            Logger.log("BuddyOnlineNotify");
            AuvAuth.SessionInvalidNotify notify = msg.getMessageObject().unpack(AuvAuth.SessionInvalidNotify.class);
            OverdueSession overduesession = new OverdueSession();
            overduesession.message = notify.getMsg();
            GlanceApplication.getEventBus().post(overduesession);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onSocketClosed on the posted task and from disconnect through
     * ThreadUtils.execute.
     */
    private void closeSocketAsync() throws Exception {
        closeClient();
    }

    /**
     * Called on each open; the next nextSeqNo call returns 2.
     */
    public static void resetSeqNo() {
        synchronized (seqLock) {
            SocketManager.seqNo = 1;
        }
    }
}
