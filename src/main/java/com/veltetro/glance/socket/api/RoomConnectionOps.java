/*
 * Builds room requests as protobuf messages and hands each to SocketMessages.sendMessage,
 * returning the resulting Observable<SocketRsp> to the caller. Every request goes out in category
 * 3, and each call has its own message type number. Nothing is sent when a method returns:
 * sendMessage wraps the send in Observable.create, so the request leaves only when the caller
 * subscribes, and again on each new subscription. acceptApply and endActivity add no request of
 * their own and forward to adminAgreeConnect and endRoom.
 */
package com.veltetro.glance.socket.api;

import com.veltetro.base.util.Logger;
import com.veltetro.glance.socket.api.PacketBuilder;
import com.veltetro.glance.socket.rsp.SocketRsp;
import com.veltetro.proto.glance.GlanceRoom;

import io.reactivex.Observable;

public final class RoomConnectionOps {
	/**
	 * The names Java callers reach the calls through (RoomConnectionOps.Companion.x,
	 * RoomConnectionOps.INSTANCE.x); the constructor is private, so this is the only instance.
	 */
	public static final RoomConnectionOps Companion = new RoomConnectionOps();
	public static final RoomConnectionOps INSTANCE = Companion;

		private RoomConnectionOps() {
		}

		/**
		 * The connect button of the apply list: the admin agrees to a member's request, the same
		 * request as adminAgreeConnect.
		 */
		public static Observable<SocketRsp> acceptApply(long roomId, long uid) {
			return adminAgreeConnect(roomId, uid);
		}

		/** The end button of the room notice: the same request as endRoom. */
		public static Observable<SocketRsp> endActivity(long roomId) {
			return endRoom(roomId);
		}

		/**
		 * Answers a RestoreRoomPUSH (type 2019) for a member who is not the host: takes the user
		 * back into roomId. Type 2020 follows the push's number.
		 */
		public static Observable<SocketRsp> restoreRoom(long roomId) {
			GlanceRoom.RestoreRoomReq req = GlanceRoom.RestoreRoomReq.newBuilder()
					.setRoomId(roomId)
					.build();
			return SocketMessages.sendMessage(PacketBuilder.buildMessage(3, 2020, req));
		}

		/**
		 * Sends type 2025 with the room and the uid of the member being let on; acceptApply
		 * reaches the same request.
		 */
		public static Observable<SocketRsp> adminAgreeConnect(long roomId, long uid) {
			GlanceRoom.AdminAgreeUserAskForConnectReq blockBuddyReq = GlanceRoom.AdminAgreeUserAskForConnectReq.newBuilder()
					.setRoomId(roomId)
					.setUid(uid)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2025,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Sends type 2032, carrying roomId and the uid whose connection the admin cancels.
		 */
		public static Observable<SocketRsp> adminCancelConnect(long roomId, long uid) {
			GlanceRoom.AdminCancelUserConnectReq blockBuddyReq = GlanceRoom.AdminCancelUserConnectReq.newBuilder()
					.setRoomId(roomId)
					.setUid(uid)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2032,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Sends type 2029 with roomId and the uid of the member the admin invites.
		 */
		public static Observable<SocketRsp> adminInviteConnect(long roomId, long uid) {
			GlanceRoom.AdminInviteUserConnectReq blockBuddyReq = GlanceRoom.AdminInviteUserConnectReq.newBuilder()
					.setRoomId(roomId)
					.setUid(uid)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2029,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Builds type 2000; channelId and type are always written, while title, matchedUid and
		 * sceneId are optional and added only when they pass the checks below.
		 */
		public static Observable<SocketRsp> createOrJoinRoom(String title,
															long channelId,
															int type,
															long matchedUid,
															long sceneId) {
			GlanceRoom.CreateOrJoinRoomReq.Builder blockBuddyReq = GlanceRoom.CreateOrJoinRoomReq.newBuilder()
					.setChannelId(channelId)
					.setType(type);
			// A protobuf string setter rejects null, so a null title is skipped and the field
			// keeps its empty default instead of throwing.
			if (title != null) {
				blockBuddyReq.setTitle(title);
			}
			// Only positive ids are written: matchedUid 0 or -1 leaves the field unset, so the
			// receiver reads the proto default 0, while matchedUid 42 is sent as 42. sceneId below
			// follows the same rule.
			if (matchedUid > 0) {
				blockBuddyReq.setMatchedUid(matchedUid);
			}
			if (sceneId > 0) {
				blockBuddyReq.setSceneId(sceneId);
			}
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2000,
							blockBuddyReq.build()
					)
			);
			return reqOb;
		}

		/**
		 * Sends type 2011 for roomId; endActivity forwards here, so both paths write the same log
		 * line.
		 */
		public static Observable<SocketRsp> endRoom(long roomId) {
			GlanceRoom.EndRoomReq.Builder blockBuddyReq = GlanceRoom.EndRoomReq.newBuilder()
					.setRoomId(roomId);
			// Logged when the Observable is built, not when it is subscribed, so the line appears
			// even if the request is never sent.
			Logger.logWithTag("socket", "sendEndRoomReq room_id=" + roomId);
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2011,
							blockBuddyReq.build()
					)
			);

			return reqOb;
		}

		/**
		 * Sends type 2034, asking for the connect requests pending in roomId.
		 */
		public static Observable<SocketRsp> getAskForConnectUsers(long roomId) {

			GlanceRoom.GetAskForConnectUsersReq blockBuddyReq = GlanceRoom.GetAskForConnectUsersReq.newBuilder()
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2034,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Unlike most calls here, this one names the room by channelId rather than roomId; it
		 * sends type 2037.
		 */
		public static Observable<SocketRsp> joinRoom(long channelId) {
			GlanceRoom.JoinRoomReq blockBuddyReq = GlanceRoom.JoinRoomReq.newBuilder()
					.setChannelId(channelId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2037,
							blockBuddyReq
					)
			);

			return reqOb;
		}

		/**
		 * Sends type 2010 carrying uid and roomId.
		 */
		public static Observable<SocketRsp> kickMember(long roomId, long uid, int type) {
			GlanceRoom.KickMemberReq blockBuddyReq = GlanceRoom.KickMemberReq.newBuilder()
					.setUid(uid)
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2010,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Sends type 2031; status is copied as given and not checked here.
		 */
		public static Observable<SocketRsp> setAdmin(long roomId, long uid, int status) {

			GlanceRoom.MasterSetAdminReq blockBuddyReq = GlanceRoom.MasterSetAdminReq.newBuilder()
					.setRoomId(roomId)
					.setUid(uid)
					.setStatus(status)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2031,
							blockBuddyReq
					)
			);

			return reqOb;
		}

		/**
		 * Sends type 2007 for roomId, setting the field on the builder before build().
		 */
		public static Observable<SocketRsp> quitRoom(long roomId) {

			GlanceRoom.QuitRoomReq.Builder blockBuddyReq = GlanceRoom.QuitRoomReq.newBuilder();
			blockBuddyReq.setRoomId(roomId);
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2007,
							blockBuddyReq.build()
					)
			);
			return reqOb;
		}

		/**
		 * Sends type 2022; title is set without a null check, so a null title throws from the
		 * protobuf builder before anything is sent.
		 */
		public static Observable<SocketRsp> setRoomTitle(long roomId, String title) {
			GlanceRoom.SetRoomTitleReq blockBuddyReq = GlanceRoom.SetRoomTitleReq.newBuilder()
					.setTitle(title)
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2022,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Sends type 2009; the parameter order is micStatus, uid, roomId, which differs from the
		 * roomId-first order of the other calls.
		 */
		public static Observable<SocketRsp> updateMicStatus(int micStatus, long uid, long roomId) {
			GlanceRoom.UpdateMicStatusReq blockBuddyReq = GlanceRoom.UpdateMicStatusReq.newBuilder()
					.setMicStatus(micStatus)
					.setUid(uid)
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2009,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * The member's own request to connect in roomId, type 2023; the member side needs only
		 * roomId.
		 */
		public static Observable<SocketRsp> askForConnect(long roomId) {
			GlanceRoom.UserAskForConnectReq blockBuddyReq = GlanceRoom.UserAskForConnectReq.newBuilder()
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2023,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Type 2024, sent for roomId.
		 */
		public static Observable<SocketRsp> cancelConnect(long roomId) {
			GlanceRoom.UserCancelConnectReq blockBuddyReq = GlanceRoom.UserCancelConnectReq.newBuilder()
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2024,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Type 2027, sent for roomId.
		 */
		public static Observable<SocketRsp> confirmConnect(long roomId) {
			GlanceRoom.UserConfirmConnectReq blockBuddyReq = GlanceRoom.UserConfirmConnectReq.newBuilder()
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2027,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Type 2030; the refusal names the inviting admin through adminUid.
		 */
		public static Observable<SocketRsp> refuseAdminInvite(long roomId, long adminUid) {
			GlanceRoom.UserRefuseAdminInviteConnectReq blockBuddyReq = GlanceRoom.UserRefuseAdminInviteConnectReq.newBuilder()
					.setRoomId(roomId)
					.setAdminUid(adminUid)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2030,
							blockBuddyReq
					)
			);
			return reqOb;
		}

		/**
		 * Type 2028, sent for roomId.
		 */
		public static Observable<SocketRsp> refuseConnect(long roomId) {
			GlanceRoom.UserRefuseConnectReq blockBuddyReq = GlanceRoom.UserRefuseConnectReq.newBuilder()
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2028,
							blockBuddyReq
					)
			);
			return reqOb;

		}

		/**
		 * Type 2033, sent for roomId.
		 */
		public static Observable<SocketRsp> unconnect(long roomId) {
			GlanceRoom.UserUnconnectReq blockBuddyReq = GlanceRoom.UserUnconnectReq.newBuilder()
					.setRoomId(roomId)
					.build();
			Observable<SocketRsp> reqOb = SocketMessages.sendMessage(
					PacketBuilder.buildMessage(3,
							2033,
							blockBuddyReq
					)
			);

			return reqOb;
		}
}
