package com.veltetro.glance.ui.chat;

import com.veltetro.glance.data.UserSysnotify;
import com.veltetro.http.rsp.CommonRsp;

import e.a.i_2;

import java.util.Map;

import k.b0.c_2;
import k.b0.e_2;
import k.b0.o;

/**
 * Calls for replying to and answering system notifications. Every save call sends snap_type first.
 */
public interface SysNotifyApi {

    @e_2
    @o("sys_notify/delete_user_reply")
    i_2<CommonRsp> deleteUserReply(@c_2("id")long id);

    /**
     * Voice, location, video, image and text replies all use the save_user_reply path. They differ
     * only in the fields sent, and each also sends local_id.
     */
    @e_2
    @o("sys_notify/save_user_reply")
    i_2<CommonRsp<UserSysnotify>> saveVoiceReply(@c_2("snap_type") int snapType, @c_2("voice_id") long voiceId, @c_2("local_id") long localId);

    @e_2
    @o("sys_notify/save_user_reply")
    i_2<CommonRsp<UserSysnotify>> saveLocationReply(@c_2("snap_type") int snapType, @c_2("location_name") String location_name,
                                                    @c_2("location_desc") String location_desc, @c_2("location_latitude") double location_latitude,
                                                    @c_2("location_longitude") double location_longitude, @c_2("local_id") long localId);

    @e_2
    @o("sys_notify/save_user_reply")
    i_2<CommonRsp<UserSysnotify>> saveVideoReply(@c_2("snap_type") int snapType, @c_2("video_id") long videoId, @c_2("local_id") long localId);

    @e_2
    @o("sys_notify/save_user_reply")
    i_2<CommonRsp<UserSysnotify>> saveImageReply(@c_2("snap_type") int snapType, @c_2("img_id") long imgId, @c_2("local_id") long localId);

    /**
     * Same path and fields as saveImageReply.
     */
    @e_2
    @o("sys_notify/save_user_reply")
    i_2<CommonRsp<UserSysnotify>> saveImageReplyAlt(@c_2("snap_type") int snapType, @c_2("img_id") long imgId, @c_2("local_id") long localId);

    /**
     * Unlike the reply calls, this returns a map of notifications keyed by string. The id field
     * carries the question snap's id.
     */
    @e_2
    @o("sys_notify/save_answer")
    i_2<CommonRsp<Map<String,UserSysnotify>>> saveAnswer(@c_2("snap_type") int snapType, @c_2("id")long questionSnapId, @c_2("question_id") long questionId, @c_2("answer") String answer);

    @e_2
    @o("sys_notify/save_user_reply")
    i_2<CommonRsp<UserSysnotify>> saveTextReply(@c_2("snap_type") int snapType, @c_2("content") String content, @c_2("local_id") long localId);

}
