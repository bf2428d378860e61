/*
 * Retrofit interface for form-encoded POST calls to the sys_notify endpoints, each returning an
 * RxJava Observable of a CommonRsp. Most methods post to sys_notify/save_user_reply. Each of those
 * sends a snap_type, the fields for one kind of payload and a local_id, and gets back the saved
 * UserSysnotify. Separate calls delete a reply by id and save an answer to a question.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.glance.data.UserSysnotify;
import com.veltetro.http.rsp.CommonRsp;


import java.util.Map;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;


public interface SysNotifyApi {

    @FormUrlEncoded
    @POST("sys_notify/delete_user_reply")
    Observable<CommonRsp> deleteUserReply(@Field("id")long id);

    /**
     * The voice reply names an already-known voice by voice_id rather than uploading it. local_id
     * goes with every save_user_reply call and lets the caller match the returned UserSysnotify to
     * its pending local item.
     */
    @FormUrlEncoded
    @POST("sys_notify/save_user_reply")
    Observable<CommonRsp<UserSysnotify>> saveVoiceReply(@Field("snap_type") int snapType, @Field("voice_id") long voiceId, @Field("local_id") long localId);

    @FormUrlEncoded
    @POST("sys_notify/save_user_reply")
    Observable<CommonRsp<UserSysnotify>> saveLocationReply(@Field("snap_type") int snapType, @Field("location_name") String location_name,
                                                    @Field("location_desc") String location_desc, @Field("location_latitude") double location_latitude,
                                                    @Field("location_longitude") double location_longitude, @Field("local_id") long localId);

    @FormUrlEncoded
    @POST("sys_notify/save_user_reply")
    Observable<CommonRsp<UserSysnotify>> saveVideoReply(@Field("snap_type") int snapType, @Field("video_id") long videoId, @Field("local_id") long localId);

    @FormUrlEncoded
    @POST("sys_notify/save_user_reply")
    Observable<CommonRsp<UserSysnotify>> saveImageReply(@Field("snap_type") int snapType, @Field("img_id") long imgId, @Field("local_id") long localId);

    /**
     * Posts the same fields to the same endpoint as saveImageReply, so the server sees no
     * difference between the two calls.
     */
    @FormUrlEncoded
    @POST("sys_notify/save_user_reply")
    Observable<CommonRsp<UserSysnotify>> saveImageReplyAlt(@Field("snap_type") int snapType, @Field("img_id") long imgId, @Field("local_id") long localId);

    /**
     * save_answer takes the question's snap id and question id. Its data is a map from string keys
     * to UserSysnotify, not a single record.
     */
    @FormUrlEncoded
    @POST("sys_notify/save_answer")
    Observable<CommonRsp<Map<String,UserSysnotify>>> saveAnswer(@Field("snap_type") int snapType, @Field("id")long questionSnapId, @Field("question_id") long questionId, @Field("answer") String answer);

    @FormUrlEncoded
    @POST("sys_notify/save_user_reply")
    Observable<CommonRsp<UserSysnotify>> saveTextReply(@Field("snap_type") int snapType, @Field("content") String content, @Field("local_id") long localId);

}
