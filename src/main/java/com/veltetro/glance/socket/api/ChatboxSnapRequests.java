/*
 * Builds chatbox and snap protobuf requests from caller data and sends each one through
 * SocketMessages. Most requests also carry sync keys that are read from ChatboxKeys at call time:
 * the last chatbox key, plus the last snap key for requests that touch snaps. createSnap is the
 * only method with branching logic; the others copy their arguments straight into the request. The
 * class holds no state, and its methods can be called in any order.
 */
package com.veltetro.glance.socket.api;

import android.text.TextUtils;

import com.veltetro.glance.data.ImageInfo;
import com.veltetro.glance.data.Snap;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.proto.base.AuvMessage;
import com.veltetro.proto.base.AuvObject;
import com.veltetro.proto.im.AuvChatbox;
import com.veltetro.proto.im.AuvSnap;
import com.veltetro.proto.im.ImObject;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds one protobuf request, wraps it with PacketBuilder.buildMessage(1, code, req), where
 * the code differs per request, and returns the send result.
 */
public class ChatboxSnapRequests {

    /**
     * Maps the snap's integer type to a SnapType and copies only the payload field for that type.
     * Any other type value (for example 3, 4 or 7) sets neither a snap type nor a payload.
     */
    public static Observable<SocketRsp> createSnap(Snap snap) {
        AuvSnap.CreateSnapReq.Builder builder = AuvSnap.CreateSnapReq.newBuilder();
        // The chatbox id and both sync keys are sent only when the snap lacks a space or channel
        // and has a chatbox. For example, space 0, channel 5, chatbox 12 takes this branch, but
        // space 3, channel 5, chatbox 12 skips it and sends no keys.
        if ((snap.getSpace_id() <= 0 || snap.getChannel_id() <= 0) && snap.getChatbox_id() > 0) {
            builder.setChatboxId(snap.getChatbox_id());
            builder.setLastSnapKey(ChatboxKeys.getLastSnapKey());
            builder.setLastChatboxKey(ChatboxKeys.getLastChatboxKey());
        }
        builder.setLocalId(snap.getLocal_id());
        switch (snap.getType()) {
            case 0:
                builder.setSnapType(ImObject.Snap.SnapType.VIDEO_SNAP);
                // A non-positive media id leaves the field unset, so the request carries only the
                // type.
                if (snap.getVideo_id() > 0)
                    builder.setVideoId(snap.getVideo_id());
                break;
            case 1:
                builder.setSnapType(ImObject.Snap.SnapType.TXT_SNAP);
                builder.setTextContent(snap.getText_content());
                break;
            case 2:
                builder.setSnapType(ImObject.Snap.SnapType.IMG_SNAP);
                if (snap.getImg_id() > 0)
                    builder.setImgId(snap.getImg_id());
                break;
            case 5:
                builder.setSnapType(ImObject.Snap.SnapType.VOICE_SNAP);
                if (snap.getVoice_id() > 0)
                    builder.setVoiceId(snap.getVoice_id());
                break;
            case 6:
                builder.setSnapType(ImObject.Snap.SnapType.JSON_SNAP);
                builder.setJsonContent(snap.getJson_content());
                break;
            case 8:
                builder.setSnapType(ImObject.Snap.SnapType.MULTI_IMG_SNAP);
                // Collects image ids in list order. A null multi-image list throws
                // NullPointerException in this loop.
                List<Long> ids = new ArrayList<>();
                for (ImageInfo imageInfo : snap.getMulti_images()) {
                    ids.add(imageInfo.getId());
                }
                builder.addAllMultiImgIds(ids);
                break;
            case 9:
                builder.setSnapType(ImObject.Snap.SnapType.STICKER_SNAP);
                // Unlike the image case, the sticker id is set even when it is zero or negative.
                builder.setImgId(snap.getImg_id());
                break;
            case 10:
                builder.setSnapType(ImObject.Snap.SnapType.LOCATION_SNAP);
                // getLocation() must be non-null here; the address is sent in the desc field.
                builder.setLocation(AuvObject.Location.newBuilder()
                        .setName(snap.getLocation().getName())
                        .setDesc(snap.getLocation().getAddress())
                        .setLatitude(snap.getLocation().getLatitude())
                        .setLongitude(snap.getLocation().getLongitude()).build());
                break;
        }

        if (snap.getReplied_snap_id() > 0) {
            builder.setRepliedSnapId(snap.getReplied_snap_id());
        }

        // Non-empty JSON content is attached for every snap type, so it can ride along with a text
        // or image snap; for type 6 this writes the same value again.
        if (!TextUtils.isEmpty(snap.getJson_content()))
            builder.setJsonContent(snap.getJson_content());

        AuvMessage.Message pb = PacketBuilder.buildMessage(1, 400, builder.build());
        return SocketMessages.sendMessage(pb);
    }

    public static Observable<SocketRsp> getChatboxInfo(long boxId) {
        AuvChatbox.GetChatboxInfoReq req = AuvChatbox.GetChatboxInfoReq.newBuilder()
                .setChatboxId(boxId)
                .setLastChatboxKey(ChatboxKeys.getLastChatboxKey()).build();
        AuvMessage.Message pb = PacketBuilder.buildMessage(1, 315, req);
        return SocketMessages.sendMessage(pb);
    }

    /**
     * The operation value is passed through unchecked; any range check happens elsewhere.
     */
    public static Observable<SocketRsp> muteChatbox(long chatbox_id, int operation) {
        AuvChatbox.MuteChatboxReq req = AuvChatbox.MuteChatboxReq.newBuilder()
                .setChatboxId(chatbox_id)
                .setLastChatboxKey(ChatboxKeys.getLastChatboxKey())
                .setOperation(operation).build();
        AuvMessage.Message pb = PacketBuilder.buildMessage(1, 306, req);

        return SocketMessages.sendMessage(pb);
    }

    public static Observable<SocketRsp> removeChatboxes(List<Long> chatbox_id) {

        AuvChatbox.RemoveChatboxReq.Builder builder = AuvChatbox.RemoveChatboxReq.newBuilder();
        // A null or empty list still sends the request, carrying no ids and only the chatbox key.
        if (chatbox_id != null && !chatbox_id.isEmpty()) {
            builder.addAllChatboxIds(chatbox_id);
        }
        builder.setLastChatboxKey(ChatboxKeys.getLastChatboxKey());
        AuvMessage.Message pb = PacketBuilder.buildMessage(1, 307, builder.build());

        return SocketMessages.sendMessage(pb);
    }

    public static Observable<SocketRsp> deleteSnap(long snap_id) {
        AuvSnap.DeleteSnapReq req = AuvSnap.DeleteSnapReq.newBuilder()
                .setLastSnapKey(ChatboxKeys.getLastSnapKey())
                .setLastChatboxKey(ChatboxKeys.getLastChatboxKey())
                .setSnapId(snap_id).build();
        AuvMessage.Message pb = PacketBuilder.buildMessage(1, 406, req);
        return SocketMessages.sendMessage(pb);
    }

    public static Observable<SocketRsp> stickChatbox(long chatbox_id, int operation) {
        AuvChatbox.StarChaboxReq req = AuvChatbox.StarChaboxReq.newBuilder()
                .setChatboxId(chatbox_id)
                .setLastChatboxKey(ChatboxKeys.getLastChatboxKey())
                .setOperation(operation).build();
        AuvMessage.Message pb = PacketBuilder.buildMessage(1, 305, req);

        return SocketMessages.sendMessage(pb);
    }

    /**
     * The msgbId argument is sent as the chatbox id, together with both sync keys.
     */
    public static Observable<SocketRsp> updateReadStatus(long msgbId) {
        AuvChatbox.UpdateChatboxReadedStatusReq.Builder builder = AuvChatbox.UpdateChatboxReadedStatusReq.newBuilder()
                .setChatboxId(msgbId)
                .setLastChatboxKey(ChatboxKeys.getLastChatboxKey())
                .setLastSnapKey(ChatboxKeys.getLastSnapKey());
        AuvMessage.Message pb = PacketBuilder.buildMessage(1, 313, builder.build());
        return SocketMessages.sendMessage(pb);
    }
}
