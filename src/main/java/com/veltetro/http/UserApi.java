/*
 * Retrofit declarations for user, room, payment, face-certification and follow-list endpoints,
 * each returning an RxJava Observable of a CommonRsp wrapper. Paths are relative to the base URL
 * that ApiClient normalises. Every call is a POST, so each one passes through ApiClient's signing
 * interceptor, and form fields arrive at the server inside a signed JSON body.
 */
package com.veltetro.http;

import com.veltetro.flash.data.RoomChatApply;
import com.veltetro.flash.data.RoomMember;
import com.veltetro.flash.data.RoomPrepareInfo;
import com.veltetro.flash.data.SkillData;
import com.veltetro.flash.data.ThirdPayInfo;
import com.veltetro.flash.data.User;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.rsp.CommonRsp;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {
    /**
     * Declares no parameters, so the request body is empty and the interceptor signs a body that
     * has no caller fields.
     */
    @POST("user_info")
    Observable<CommonRsp<CommonLoginData>> getUserInfo();

    /**
     * Same path as getUserInfo. The interceptor decodes the form field into a string-valued map,
     * so a uid of 42 reaches the signed JSON as the string "42".
     */
    @POST("user_info")
    @FormUrlEncoded
    Observable<CommonRsp<CommonLoginData>> getUserInfoByUid(@Field("uid") long uid);

    // 获取用户的技能
    @FormUrlEncoded
    @POST("skill/list")
    Observable<CommonRsp<Map<String, List<SkillData>>>> getUserSkills(@Field("uid") long uid);

    // 开播前的准备信息（技能、价格选项）
    @POST("room/prepare_info")
    Observable<CommonRsp<RoomPrepareInfo>> getRoomPrepareInfo();

    // 创建支付订单
    @FormUrlEncoded
    @POST("pay/order")
    Observable<CommonRsp<Map<String, ThirdPayInfo>>> getPayInfo(@Field("pay_mode") int pay_mode, @Field("item_id") long item_id);

    // 查询支付结果
    @FormUrlEncoded
    @POST("pay/check")
    Observable<CommonRsp<Map<String, String>>> queryPayResult(@Field("pay_mode") int pay_mode, @Field("order_id") long order_id);

    // 人脸认证：获取 certify_id
    @FormUrlEncoded
    @POST("ali/face_certify/init")
    Observable<CommonRsp<Map<String, String>>> getCertifyId(@Field("cert_name") String cert_name,
                                                            @Field("cert_no") String cert_no,
                                                            @Field("biz_code") String biz_code,
                                                            @Field("return_url") String return_url,
                                                            @Field("app_type") int app_type);

    // 人脸认证：查询结果
    @FormUrlEncoded
    @POST("ali/face_certify/query")
    Observable<CommonRsp<Map<String, String>>> queryCertify(@Field("certify_id") String certify_id);

    // 直播间成员：type 0 在线，1 贡献榜，2 连线记录
    @FormUrlEncoded
    @POST("room/members")
    Observable<CommonRsp<RspRecordsParams<RoomMember>>> getRoomMembers(@Field("type") int type, @Field("room_id") long room_id,
                                                                       @Field("page") int page, @Field("page_size") int page_size);

    /**
     * Same path as getRoomMembers plus a sub_type field; both send type, room_id, page and
     * page_size.
     */
    @FormUrlEncoded
    @POST("room/members")
    Observable<CommonRsp<RspRecordsParams<RoomMember>>> getRoomMembersByType(@Field("type") int type, @Field("sub_type") int sub_type,
                                                                             @Field("room_id") long room_id, @Field("page") int page,
                                                                             @Field("page_size") int page_size);

    // 直播间的连线申请
    @FormUrlEncoded
    @POST("room/chat_applies")
    Observable<CommonRsp<RspRecordsParams<RoomChatApply>>> getChatApplies(@Field("room_id") long room_id, @Field("page") int page,
                                                                          @Field("page_size") int page_size);

    /**
     * Paged user list from the followers path for the given uid; page and page_size travel as form
     * fields that the interceptor turns into JSON strings.
     */
    @FormUrlEncoded
    @POST("user_info/followers")
    Observable<CommonRsp<RspRecordsParams<User>>> getFollowers(@Field("uid") long uid, @Field("page") int page, @Field("page_size") int page_size);

    /**
     * Same fields as getFollowers against the follows path; both return RspRecordsParams of User.
     */
    @FormUrlEncoded
    @POST("user_info/follows")
    Observable<CommonRsp<RspRecordsParams<User>>> getFollowings(@Field("uid") long uid, @Field("page") int page, @Field("page_size") int page_size);

    // 互相关注的好友
    @FormUrlEncoded
    @POST("user_info/both_follow")
    Observable<CommonRsp<RspRecordsParams<User>>> getFriends(@Field("uid") long uid, @Field("page") int page, @Field("page_size") int page_size);

    // 在关注的人中搜索；type 2 粉丝，3 好友
    @FormUrlEncoded
    @POST("user_info/search_follows")
    Observable<CommonRsp<RspRecordsParams<User>>> searchUser(@Field("keyword") String keyword, @Field("page") int page,
                                                            @Field("page_size") int page_size);

    /**
     * Same path as searchUser with an added type field; searchUser sends only the keyword and
     * paging.
     */
    @FormUrlEncoded
    @POST("user_info/search_follows")
    Observable<CommonRsp<RspRecordsParams<User>>> searchUserByType(@Field("type") int type, @Field("keyword") String keyword,
                                                                  @Field("page") int page, @Field("page_size") int page_size);

}
