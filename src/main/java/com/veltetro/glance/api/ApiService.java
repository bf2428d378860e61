/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface. Each method is a POST whose
 * path is relative to the base URL of the Retrofit instance that builds it, and each returns an
 * RxJava Observable of the decoded JSON body. Arguments are sent as form fields named by @Field,
 * so a Java parameter name can differ from the name on the wire: login, for example, sends code as
 * captcha. Several paths are declared more than once with different field sets, such as login/sns,
 * profile/edit, channel/edit, report_spam and sys_notify/list, so the server tells these variants
 * apart only by which fields arrive.
 */
package com.veltetro.glance.api;

import com.veltetro.glance.data.ActivityData;
import com.veltetro.glance.data.BindInfo;
import com.veltetro.glance.data.CollectedActivityListParams;
import com.veltetro.glance.data.College;
import com.veltetro.glance.data.ConfigRsp;
import com.veltetro.glance.data.Education;
import com.veltetro.glance.data.EducationAuthInfo;
import com.veltetro.glance.data.GifData;
import com.veltetro.glance.data.GlanceArea;
import com.veltetro.glance.data.Income;
import com.veltetro.glance.data.Industry;
import com.veltetro.glance.data.QiNiuToken;
import com.veltetro.glance.data.RoomMember;
import com.veltetro.glance.data.RspChannelListToSubscribe;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.glance.data.SysNotifyLatestInfo;
import com.veltetro.glance.data.ThirdPayInfo;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.UserAndChannelParams;
import com.veltetro.glance.data.UserLabel;
import com.veltetro.glance.data.UserLabelRspRecordsParams;
import com.veltetro.glance.data.UserSysnotify;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.glance.data.WorkAuthInfo;
import com.veltetro.glance.data.rsp.RspUserMutualMsgsParams;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.model.SnsLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.rsp.RawDataRsp;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * 登陆
     */
    @FormUrlEncoded
    @POST("login")
    Observable<CommonRsp<CommonLoginData>> login(
            @Field("mobile") String mobile,
            @Field("captcha") String code,
            @Field("password") String password,
            @Field("client_info") String client_info,
            @Field("app_type") int app_type,
            @Field("ch") String ch);

    /**
     * 第三方登陆
     */
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> loginBySns(@Field("account_type") int account_type,
                                            @Field("app_type") int app_type,
                                            @Field("openid") String openid,
                                            @Field("access_token") String access_token,
                                            @Field("wx_code") String wx_code,
                                            @Field("client_info") String client_info,
                                            @Field("ch") String ch);

    /**
     * 微信第三方登陆
     */
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> loginByWxCode(@Field("account_type") int account_type,
                                               @Field("app_type") int app_type,
                                               @Field("wx_code") String wx_code,
                                               @Field("client_info") String client_info,
                                               @Field("ch") String ch);

    /**
     * Posts client_info to config and maps the reply's payload to ConfigRsp. postClientInfo
     * declares the same path and the same single field, so both send an identical request and
     * differ only in how the reply is typed.
     */
    @FormUrlEncoded
    @POST("config")
    Observable<CommonRsp<ConfigRsp>> getConfig(@Field("client_info") String client_info);

    /**
     * Declared with a raw CommonRsp, so no payload type is given and callers read only what
     * CommonRsp itself carries. Use getConfig where the ConfigRsp payload has to be read.
     */
    @FormUrlEncoded
    @POST("config")
    Observable<CommonRsp> postClientInfo(@Field("client_info") String client_info);

    /**
     * 填充用户资料
     */
    @FormUrlEncoded
    @POST("profile/fill")
    Observable<CommonRsp<Map<String, User>>> fillProfile(@Field("nick_name") String nickname,
                                                  @Field("avatar_id") String avatar_id,
                                                  @Field("gender") String gender,
                                                  @Field("birthday") String birthday);

    /**
     * 修改用户资料
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp<Map<String, User>>> editProfile(@FieldMap Map<String, Object> body);

    /**
     * 修改用户学校
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp<User>> editCollege(@Field("college_name") String college);

    /**
     * 修改用户学校
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp<User>> editCollegeId(@Field("college_id") long college_id);

    /**
     * 获取地区列表
     */
    @POST("areas")
    Observable<CommonRsp<Map<String, List<GlanceArea>>>> getAreas();

    /**
     * 获取学校列表
     */
    @FormUrlEncoded
    @POST("profile/college_list")
    Observable<CommonRsp<RspRecordsParams<College>>> searchColleges(@Field("keyword") String keyword,
                                                             @Field("page") int page,
                                                             @Field("page_size") int page_size);

    /**
     * 根据User ID 关注该用户
     */
    @FormUrlEncoded
    @POST("follow/yes")
    Observable<CommonRsp<Map<String, Integer>>> followUser(@Field("target_uid") long uid);

    /**
     * 根据User ID 取关该用户
     */
    @FormUrlEncoded
    @POST("follow/no")
    Observable<CommonRsp<Map<String, Integer>>> unfollowUser(@Field("target_uid") long uid);

    /**
     * 获取关注（朋友）的用户列表
     */
    @FormUrlEncoded
    @POST("user_info/follows")
    Observable<CommonRsp<RspRecordsParams<User>>> getFollowingUsers(@Field("uid") long uid, @Field("page") int p, @Field("page_size") int ps);

    /**
     * 获取粉丝的用户列表
     */
    @FormUrlEncoded
    @POST("user_info/followers")
    Observable<CommonRsp<RspRecordsParams<User>>> getFollowers(@Field("uid") long uid, @Field("page") int p, @Field("page_size") int ps);

    /**
     * 获取互相关注的用户列表
     */
    @FormUrlEncoded
    @POST("user_info/both_follow")
    Observable<CommonRsp<RspRecordsParams<User>>> getBothFollowUsers(@Field("uid") long uid, @Field("page") int p, @Field("page_size") int ps);

    /**
     * 获取关注我的用户列表
     */
    @FormUrlEncoded
    @POST("user_info/follow_me")
    Observable<CommonRsp<RspRecordsParams<User>>> getFollowMeUsers(@Field("uid") long uid, @Field("page") int p, @Field("page_size") int ps);

    /**
     * 获取我关注的用户列表
     */
    @FormUrlEncoded
    @POST("user_info/me_follow")
    Observable<CommonRsp<RspRecordsParams<User>>> getMeFollowUsers(@Field("uid") long uid, @Field("page") int p, @Field("page_size") int ps);

    /**
     * 获取我关注的用户列表
     */
    @FormUrlEncoded
    @POST("user_info/me_follow")
    Observable<CommonRsp<RspRecordsParams<User>>> getMeFollowUsersPaged(@Field("uid") long uid, @Field("page") int p, @Field("page_size") int ps);

    /**
     * 获取黑名单列表
     */
    @FormUrlEncoded
    @POST("profile/black_list")
    Observable<CommonRsp<RspRecordsParams<User>>> getBlackList(@Field("page") int p, @Field("page_size") int ps);

    /**
     * 移出黑名单，uids 以逗号分隔
     */
    @FormUrlEncoded
    @POST("profile/black_remove")
    Observable<RawDataRsp> removeBlackList(@Field("uids") String uids);

    /**
     * 获取七牛token
     */
    @POST("qiniu_token")
    Observable<CommonRsp<QiNiuToken>> getQiniuToken();

    /**
     * 申请头像审核
     */
    @FormUrlEncoded
    @POST("profile/apply_avatar_audit")
    Observable<CommonRsp> applyAvatarAudit(@Field("avatar_id") long avatar_id, @Field("avatar_url") String avatar_url,
                                    @Field("video_id") long video_id, @Field("video_url") String video_url);

    /**
     * 申请视频认证
     */
    @FormUrlEncoded
    @POST("profile/apply_avatar_audit")
    Observable<CommonRsp> applyVideoAudit(@Field("video_id") long video_id, @Field("video_url") String video_url);


    /**
     * 获取所有学历列表
     */
    @POST("profile/education_all")
    Observable<CommonRsp<Map<String, List<Education>>>> getAllEducations();

    /**
     * 获取所有行业列表
     */
    @POST("profile/industry_all")
    Observable<CommonRsp<Map<String, List<Industry>>>> getAllIndustries();

    /**
     * 获取所有收入列表
     */
    @POST("profile/income_all")
    Observable<CommonRsp<Map<String, List<Income>>>> getAllIncomes();

    /**
     * 获取当前学历认证提交信息
     */
    @POST("profile/get_education_auth_info")
    Observable<CommonRsp<Map<String, EducationAuthInfo>>> getEducationAuthInfo();

    /**
     * 提交学历认证
     */
    @FormUrlEncoded
    @POST("profile/education_to_auth")
    Observable<CommonRsp> submitEducationAuth(@Field("college_name") String college_name, @Field("education_id") long education_id,
                                       @Field("education_img_id") long education_img_id);

    /**
     * 提交学历认证
     */
    @FormUrlEncoded
    @POST("profile/education_to_auth")
    Observable<CommonRsp> submitEducationAuthByCollege(@Field("college_id") long college_id, @Field("education_id") long education_id,
                                       @Field("education_img_id") long education_img_id);

    /**
     * 获取当前工作认证提交信息
     */
    @POST("profile/get_work_auth_info")
    Observable<CommonRsp<Map<String, WorkAuthInfo>>> getWorkAuthInfo();

    /**
     * 提交工作认证
     */
    @FormUrlEncoded
    @POST("profile/work_to_auth")
    Observable<CommonRsp> submitWorkAuth(@Field("industry_id") long industry_id, @Field("occupation_id") long occupation_id,
                                  @Field("company") String company, @Field("work_img_id") long work_img_id);

    /**
     * 获取 推荐的房间列表
     */
    @FormUrlEncoded
    @POST("channel/list_rec")
    Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> getRecommendedChannels(@Field("page") int page,
                                                                          @Field("page_size") int page_size);

    /**
     * 获取 用户已订阅的房间列表
     */
    @FormUrlEncoded
    @POST("channel/list_subscribed")
    Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> getUserSubscribedChannels(@Field("uid") long uid,
                                                                             @Field("page") int page,
                                                                             @Field("page_size") int page_size);

    /**
     * 获取 我已订阅的房间列表
     */
    @FormUrlEncoded
    @POST("channel/list_subscribed")
    Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> getMySubscribedChannels(@Field("page") int page,
                                                                           @Field("page_size") int page_size);

    /**
     * 获取 已订阅及我的房间列表
     */
    @FormUrlEncoded
    @POST("channel/list_subscribed_with_mine")
    Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> getSubscribedChannelsWithMine(@Field("page") int page,
                                                                                 @Field("page_size") int page_size);

    /**
     * 获取 推荐可订阅的房间列表
     */
    @FormUrlEncoded
    @POST("channel/list_to_subscribe")
    Observable<CommonRsp<RspChannelListToSubscribe>> getChannelsToSubscribe(@Field("page") int page,
                                                                     @Field("page_size") int page_size);

    /**
     * 获取 直播中的的房间列表
     */
    @FormUrlEncoded
    @POST("channel/list_live")
    Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> getLiveChannels(@Field("page") int page,
                                                                   @Field("page_size") int page_size);


    /**
     * 获取 房间的详情
     */
    @FormUrlEncoded
    @POST("channel/detail")
    Observable<CommonRsp<Map<String, VoiceChannel>>> getChannelDetail(@Field("id") long channel_id);

    /**
     * 获取 订阅的房间的用户列表
     */
    @FormUrlEncoded
    @POST("channel/subscribed_users_by_creator")
    Observable<CommonRsp<RspRecordsParams<User>>> getChannelSubscribedUsers(@Field("uid") long uid,
                                                                     @Field("page") int page,
                                                                     @Field("page_size") int page_size);

    /**
     * 根据房间id获取@时需要的用户列表
     */
    @FormUrlEncoded
    @POST("meet/get_mention_users")
    Observable<CommonRsp<RspRecordsParams<RoomMember>>> getMentionUsers(@Field("activity_id") long channel_id,
                                                                 @Field("page") int page,
                                                                 @Field("page_size") int page_size);

    /**
     * 搜索 房间内用户酱油关注过的人
     */
    @FormUrlEncoded
    @POST("user_info/search_follows")
    Observable<CommonRsp<RspRecordsParams<User>>> searchFollowsByKeyword(@Field("keyword") String keyword,
                                                                  @Field("page") int page,
                                                                  @Field("page_size") int page_size);

    /**
     * 搜索 房间内用户酱油关注过的人
     */
    @FormUrlEncoded
    @POST("user_info/search_follows")
    Observable<CommonRsp<RspRecordsParams<User>>> searchFollowsByType(@Field("type") int type,
                                                               @Field("keyword") String keyword,
                                                               @Field("page") int page,
                                                               @Field("page_size") int page_size);

    /**
     * 搜索用户
     */
    @FormUrlEncoded
    @POST("search/users")
    Observable<CommonRsp<RspRecordsParams<UserAndChannelParams>>> searchUsers(@Field("keyword") String keyword,
                                                                       @Field("page") int page,
                                                                       @Field("page_size") int page_size,
                                                                       @Field("type") int type);

    /**
     * 搜索房间
     */
    @FormUrlEncoded
    @POST("search/channels")
    Observable<CommonRsp<RspRecordsParams<VoiceChannel>>> searchChannels(@Field("keyword") String keyword,
                                                                  @Field("page") int page,
                                                                  @Field("page_size") int page_size);

    /**
     * 获取 我创建的房间列表
     */
    @POST("channel/my_channel")
    Observable<CommonRsp<Map<String, VoiceChannel>>> getMyChannels();

    /**
     * 创建房间
     */
    @FormUrlEncoded
    @POST("channel/create")
    Observable<CommonRsp<Map<String, VoiceChannel>>> createChannel(@Field("img_id") long img_id,
                                                            @Field("name") String name);

    /**
     * 订阅房间
     */
    @FormUrlEncoded
    @POST("channel/subscribe")
    Observable<CommonRsp> subscribeChannels(@Field("ids") String ids);

    /**
     * 退订房间
     */
    @FormUrlEncoded
    @POST("channel/unsubscribe")
    Observable<CommonRsp> unsubscribeChannel(@Field("id") long ids);

    /**
     * 修改已订阅频道的信息
     */
    @FormUrlEncoded
    @POST("channel/edit")
    Observable<CommonRsp> editChannelInfo(@Field("id") long channel_id, @Field("img_id") long img_id,
                                   @Field("name") String name);

    /**
     * 修改已订阅频道的公告
     */
    @FormUrlEncoded
    @POST("channel/edit")
    Observable<CommonRsp> editChannelAnnouncement(@Field("id") long channel_id,
                                           @Field("announcement") String announcement);

    /**
     * 修改已订阅频道的个人简介
     */
    @FormUrlEncoded
    @POST("channel/edit")
    Observable<CommonRsp> editChannelIntroduce(@Field("id") long channel_id,
                                        @Field("introduce") String introduce);

    /**
     * 通过用户Id获取可跳转到的用户及房间
     */
    @FormUrlEncoded
    @POST("channel/user_and_channel")
    Observable<CommonRsp<UserAndChannelParams>> getUserAndChannel(@Field("uid") long uid);

    /**
     * 获取发布数量
     */
    @POST("publisher/count")
    Observable<CommonRsp<Map<String, String>>> getPublisherCount();

    /**
     * 获取活动详情
     */
    @FormUrlEncoded
    @POST("activity/detail")
    Observable<CommonRsp<Map<String, ActivityData>>> getActivityDetail(@Field("activity_id") long activity_id);

    /**
     * 获取 房间的详情
     */
    @FormUrlEncoded
    @POST("channel/channel_by_uid")
    Observable<CommonRsp<Map<String, VoiceChannel>>> getChannelByUid(@Field("uid") long uid);

    /**
     * 获取 活动中用户信息列表
     */
    @FormUrlEncoded
    @POST("activity/signed_users")
    Observable<CommonRsp<RspRecordsParams<User>>> getSignedUsers(@Field("activity_id") long activity_id,
                                                          @Field("gender") int gender,
                                                          @Field("page") int p,
                                                          @Field("page_size") int ps);

    /**
     * 获取 发布的活动列表
     */
    @FormUrlEncoded
    @POST("activity/list_by_publisher")
    Observable<CommonRsp<CollectedActivityListParams>> getPublishedActivities(@Field("page") int page,
                                                                       @Field("page_size") int page_size);

    /**
     * 获取 收藏的活动列表
     */
    @FormUrlEncoded
    @POST("activity/collect_list")
    Observable<CommonRsp<CollectedActivityListParams>> getCollectedActivities(@Field("page") int page,
                                                                       @Field("page_size") int page_size);

    /**
     * 获取 我的活动列表
     */
    @FormUrlEncoded
    @POST("activity/my_list")
    Observable<CommonRsp<CollectedActivityListParams>> getMyActivities(@Field("page") int page,
                                                                @Field("page_size") int page_size);

    /**
     * 取消某个活动收藏
     */
    @FormUrlEncoded
    @POST("activity/collect_no")
    Observable<CommonRsp> cancelActivityCollect(@Field("activity_id") long activity_id);

    /**
     * 收藏某个活动
     */
    @FormUrlEncoded
    @POST("activity/collect_yes")
    Observable<CommonRsp> collectActivity(@Field("activity_id") long activity_id);

    /**
     * 参加某个活动
     */
    @FormUrlEncoded
    @POST("activity/join")
    Observable<CommonRsp> signActivity(@Field("activity_id") long activity_id);

    /**
     * 检查是否参与活动
     */
    @FormUrlEncoded
    @POST("activity/join_check")
    Observable<CommonRsp> checkActivityJoin(@Field("activity_id") long activity_id);


    /**
     * 删除活动
     */
    @FormUrlEncoded
    @POST("activity/delete")
    Observable<CommonRsp> deleteActivity(@Field("activity_id") long activity_id);

    /**
     * 获取精彩活动列表
     */
    @FormUrlEncoded
    @POST("activity/recommend_list")
    Observable<CommonRsp<RspRecordsParams<ActivityData>>> getRecommendedActivities(@Field("page") int page,
                                                                            @Field("page_size") int page_size);

    /**
     * 获取已结束的精彩活动列表
     */
    @FormUrlEncoded
    @POST("activity/recommend_end_list")
    Observable<CommonRsp<RspRecordsParams<ActivityData>>> getRecommendedEndedActivities(@Field("page") int page,
                                                                                 @Field("page_size") int page_size);

    /**
     * 申请做主播
     */
    @FormUrlEncoded
    @POST("apply/publisher")
    Observable<CommonRsp> applyPublisher(@Field("title") String title,
                                  @Field("reason") String reason,
                                  @Field("contact") String contact);

    /**
     * 审核活动发布者
     */
    @FormUrlEncoded
    @POST("activity/publisher/audit")
    Observable<CommonRsp> auditActivityPublisher(@Field("activity_id") long ac_id,
                                          @Field("uid") long uid,
                                          @Field("sys_notify_id") long sys_notify_id,
                                          @Field("audit_status") long audit_status,
                                          @Field("reason") String reason);


    /**
     * 删除发布的活动
     */
    @FormUrlEncoded
    @POST("activity/delete/by_publisher")
    Observable<CommonRsp> deleteActivityByPublisher(@Field("activity_id") long activity_id);


    /**
     * 修改用户标签内容
     */
    @FormUrlEncoded
    @POST("user_label/edit")
    Observable<CommonRsp<Map<String, UserLabel>>> editUserLabel(@Field("id") long id,
                                                         @Field("type") int type,
                                                         @Field("title") String title,
                                                         @Field("text") String text,
                                                         @Field("img_id") long img_id);

    /**
     * 修改用户标签内容
     */
    @FormUrlEncoded
    @POST("user_label/edit")
    Observable<CommonRsp<Map<String, UserLabel>>> editUserLabelVideo(@Field("id") long id,
                                                              @Field("type") int type,
                                                              @Field("title") String title,
                                                              @Field("text") String text,
                                                              @Field("video_id") long video_id);

    /**
     * 保存用户标签
     */
    @FormUrlEncoded
    @POST("user_label/save")
    Observable<CommonRsp> saveUserLabel(@Field("cate") int cate,
                                 @Field("type") int type,
                                 @Field("title") String title,
                                 @Field("text") String text,
                                 @Field("img_id") long img_id);

    /**
     * 保存用户标签
     */
    @FormUrlEncoded
    @POST("user_label/save")
    Observable<CommonRsp> saveUserLabelVideo(@Field("cate") int cate,
                                      @Field("type") int type,
                                      @Field("title") String title,
                                      @Field("text") String text,
                                      @Field("video_id") long img_id);

    /**
     * 获取用户标签列表
     */
    @FormUrlEncoded
    @POST("user_label/list")
    Observable<CommonRsp<UserLabelRspRecordsParams>> getUserLabels(@Field("uid") long uid,
                                                            @Field("page") int page,
                                                            @Field("page_size") int page_size);

    /**
     * 删除用户标签
     */
    @FormUrlEncoded
    @POST("user_label/delete")
    Observable<CommonRsp> deleteUserLabel(@Field("id") long id);

    /**
     * 改变用户标签顺序
     */
    @FormUrlEncoded
    @POST("user_label/change_position")
    Observable<CommonRsp> changeUserLabelPosition(@Field("id") long id, @Field("pre_id") long pre_id);

    /**
     * 获取用户系统消息最后记录
     */
    @FormUrlEncoded
    @POST("sys_notify/latest_info")
    Observable<CommonRsp<SysNotifyLatestInfo>> getLatestSysNotify(@Field("type") int type);

    /**
     * 根据min_id获取用户系统消息列表
     */
    @FormUrlEncoded
    @POST("sys_notify/list")
    Observable<CommonRsp<RspRecordsParams<UserSysnotify>>> getSysNotifyList(@Field("type") int type,
                                                                     @Field("min_id") long min_id,
                                                                     @Field("page_size") int page_size);

    /**
     * 获取用户系统消息列表
     */
    @FormUrlEncoded
    @POST("sys_notify/list")
    Observable<CommonRsp<RspRecordsParams<UserSysnotify>>> getSysNotifyListByMaxId(@Field("type") int type,
                                                                            @Field("max_id") long max_id);

    /**
     * 获取用户系统消息分页列表
     */
    @FormUrlEncoded
    @POST("sys_notify/list")
    Observable<CommonRsp<RspRecordsParams<UserSysnotify>>> getSysNotifyPage(@Field("type") int type,
                                                                     @Field("page") int page,
                                                                     @Field("page_size") int page_size);

    /**
     * 获取用户两人之间的互动列表
     */
    @FormUrlEncoded
    @POST("activities/list")
    Observable<CommonRsp<RspUserMutualMsgsParams>> getMutualActivities(@Field("max_id") long max_id,
                                                                @Field("count") int count);

    /**
     * 获取最新的动态信息
     */
    @POST("activities/latest")
    Observable<CommonRsp<Map<String, String>>> getLatestActivities();


    /**
     * 获取时间段内的活动日历
     */
    @FormUrlEncoded
    @POST("activity/calendar_check")
    Observable<CommonRsp<Map<String, Map<String, Integer>>>> getActivityCalendar(
            @Field("start_time") long start_time,
            @Field("end_time") long end_time);

    /**
     * 按天获取我的活动列表
     */
    @FormUrlEncoded
    @POST("activity/my_list_by_day")
    Observable<CommonRsp<Map<String, List<ActivityData>>>> getMyActivitiesByDay(
            @Field("day") long day);

    /**
     * 根据url获取图片
     */
    @FormUrlEncoded
    @POST("upload/fetch_image")
    Observable<CommonRsp<GifData>> fetchImage(
            @Field("url") String url);

    /**
     * 创建支付订单
     */
    @FormUrlEncoded
    @POST("pay/order")
    Observable<CommonRsp<Map<String, ThirdPayInfo>>> createPayOrder(
            @Field("pay_mode") int pay_mode,
            @Field("item_id") long id,
            @Field("item_type") int item_type,
            @Field("amount") float amount);

    /**
     * 检查支付订单
     */
    @FormUrlEncoded
    @POST("pay/check")
    Observable<CommonRsp<Map<String, String>>> checkPayOrder(
            @Field("pay_mode") int pay_mode,
            @Field("order_id") long id);


    /**
     * 绑定第三方账号
     */
    @FormUrlEncoded
    @POST("sns/bind")
    Observable<CommonRsp<User>> bindSnsAccount(
            @Field("account_type") int account_type,
            @Field("app_type") int app_type,
            @Field("wx_code") String wx_code);

    /**
     * 通过openid和access_token绑定第三方账号
     */
    @FormUrlEncoded
    @POST("sns/bind")
    Observable<CommonRsp<User>> bindSnsAccountByToken(
            @Field("account_type") int account_type,
            @Field("openid") String openid,
            @Field("access_token") String access_token);

    /**
     * 解绑第三方账号
     */
    @FormUrlEncoded
    @POST("sns/unbind")
    Observable<CommonRsp> unbindSnsAccount(
            @Field("account_type") int account_type);

    /**
     * 第三方账号绑定信息
     */
    @POST("sns/bind_info")
    Observable<CommonRsp<BindInfo>> getSnsBindInfo();

    /**
     * 举报频道
     */
    @FormUrlEncoded
    @POST("report_spam")
    Observable<CommonRsp> reportChannel(
            @Field("channel_id") long channel_id,
            @Field("type") int type,
            @Field("reason") String reason);

    /**
     * 举报房间
     */
    @FormUrlEncoded
    @POST("report_spam")
    Observable<CommonRsp> reportRoom(
            @Field("room_id") long room_id,
            @Field("type") int type,
            @Field("reason") String reason);

    /**
     * 反馈意见
     */
    @FormUrlEncoded
    @POST("feedback/save")
    Observable<CommonRsp> saveFeedback(
            @Field("content") String content,
            @Field("img_ids") String img_ids);

    /**
     * 举报用户
     */
    @FormUrlEncoded
    @POST("report_spam")
    Observable<CommonRsp> reportUser(
            @Field("target_uid") long target_uid,
            @Field("type") int type,
            @Field("reason") String reason);

    /**
     * 举报消息
     */
    @FormUrlEncoded
    @POST("report_spam")
    Observable<CommonRsp> reportSpamToUser(
            @Field("target_uid") long target_uid,
            @Field("chat_id") long chat_id,
            @Field("type") int type,
            @Field("reason") String reason);

    /**
     * 获取微信 ACode 接口
     */
    @FormUrlEncoded
    @POST("wx/get_wxacode")
    Observable<CommonRsp<Map<String, String>>> getWxACode(
            @Field("scene") String scene,
            @Field("page") String page,
            @Field("width") int width,
            @Field("url_encodes") String url_encodes);


    /**
     * 获取收藏的GIF
     */
    @POST("stickers/list_collects")
    Observable<CommonRsp<GifData>> getCollectedStickers();

    /**
     * 添加收藏的GIF
     */
    @FormUrlEncoded
    @POST("stickers/add_collects")
    Observable<CommonRsp> addCollectedStickers(
            @Field("img_ids") String img_ids);

    /**
     * 置顶收藏的GIF
     */
    @FormUrlEncoded
    @POST("stickers/top_collects")
    Observable<CommonRsp> topCollectedStickers(
            @Field("img_ids") String img_ids);

    /**
     * 删除收藏的GIF
     */
    @FormUrlEncoded
    @POST("stickers/delete_collects")
    Observable<CommonRsp> deleteCollectedStickers(
            @Field("img_ids") String img_ids);

    /**
     * 身份证实名认证
     */
    @FormUrlEncoded
    @POST("ali/idcard_realname/certify")
    Observable<CommonRsp<Map<String, String>>> certifyIdCardRealName(
            @Field("cert_name") String cert_name,
            @Field("cert_no") String cert_no);

    // 以下为调用处使用的接口形式

    /**
     * 登陆（密码）
     */
    @FormUrlEncoded
    @POST("login")
    Observable<CommonRsp<CommonLoginData>> passwordLogin(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("password") String password,
            @Field("client_info") String client_info,
            @Field("app_type") int app_type);

    /**
     * 登陆（密码），带渠道
     */
    @FormUrlEncoded
    @POST("login")
    Observable<CommonRsp<CommonLoginData>> passwordLogin(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("password") String password,
            @Field("client_info") String client_info,
            @Field("app_type") int app_type,
            @Field("ch") String ch);

    /**
     * 微信第三方登陆
     */
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> snsLoginWithCode(
            @Field("account_type") int account_type,
            @Field("app_type") int app_type,
            @Field("wx_code") String wx_code,
            @Field("client_info") String client_info);

    /**
     * 微信第三方登陆，带渠道
     */
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> snsLoginWithCode(
            @Field("account_type") int account_type,
            @Field("app_type") int app_type,
            @Field("wx_code") String wx_code,
            @Field("client_info") String client_info,
            @Field("ch") String ch);

    /**
     * 第三方登陆（openid、access_token）
     */
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> snsLoginWithToken(
            @Field("account_type") int account_type,
            @Field("app_type") int app_type,
            @Field("openid") String openid,
            @Field("access_token") String access_token,
            @Field("wx_code") String wx_code,
            @Field("client_info") String client_info);

    /**
     * 第三方登陆（openid、access_token），带渠道
     */
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> snsLoginWithToken(
            @Field("account_type") int account_type,
            @Field("app_type") int app_type,
            @Field("openid") String openid,
            @Field("access_token") String access_token,
            @Field("wx_code") String wx_code,
            @Field("client_info") String client_info,
            @Field("ch") String ch);

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("mobile/captcha")
    Observable<RawDataRsp> sendSmsCode(@Field("mobile") String mobile, @Field("type") String type);

    /**
     * 获取短信验证码（更换手机、重设密码）
     */
    @FormUrlEncoded
    @POST("mobile/captcha")
    Observable<RawDataRsp> sendVerifyCode(@Field("mobile") String mobile, @Field("type") String type);

    /**
     * 验证短信验证码
     */
    @FormUrlEncoded
    @POST("mobile/check_captcha")
    Observable<RawDataRsp> verifySmsCode(
            @Field("mobile") String mobile,
            @Field("type") String type,
            @Field("captcha") String captcha);

    /**
     * 验证短信验证码（更换手机、重设密码）
     */
    @FormUrlEncoded
    @POST("mobile/check_captcha")
    Observable<RawDataRsp> checkVerifyCode(
            @Field("mobile") String mobile,
            @Field("type") String type,
            @Field("captcha") String captcha);

    /**
     * 第三方登陆后绑定手机
     */
    @FormUrlEncoded
    @POST("mobile/bind")
    Observable<CommonRsp<CommonLoginData>> bindPhone(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("bind_token") String bind_token);

    /**
     * 更换绑定手机
     */
    @FormUrlEncoded
    @POST("mobile/rebind")
    Observable<RawDataRsp> bindMobile(
            @Field("mobile") String mobile,
            @Field("unbind_captcha") String unbind_captcha,
            @Field("bind_captcha") String bind_captcha);

    /**
     * 重设密码
     */
    @FormUrlEncoded
    @POST("reset_pwd")
    Observable<CommonRsp<CommonLoginData>> resetPassword(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("password") String password,
            @Field("app_type") int app_type);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("user_info")
    Observable<CommonRsp<CommonLoginData>> getUserDetail(@Field("uid") long uid);










    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("follow/yes")
    Observable<CommonRsp<Map<String, Integer>>> follow(@Field("target_uid") long target_uid);

    /**
     * 取关用户
     */
    @FormUrlEncoded
    @POST("follow/no")
    Observable<CommonRsp<Map<String, Integer>>> unfollow(@Field("target_uid") long target_uid);


    /**
     * 获取关注的红娘列表
     */
    @FormUrlEncoded
    @POST("matchmaker/follow_list")
    Observable<CommonRsp<RspRecordsParams<User>>> getFollowedMatchmakers(
            @Field("uid") long uid,
            @Field("page") int page,
            @Field("page_size") int page_size);

    /**
     * 关注红娘
     */
    @FormUrlEncoded
    @POST("matchmaker/follow_yes")
    Observable<CommonRsp<Map<String, Integer>>> setMatchMakerFollow(@Field("target_uid") long target_uid);

    /**
     * 取关红娘
     */
    @FormUrlEncoded
    @POST("matchmaker/follow_no")
    Observable<CommonRsp<Map<String, Integer>>> setMatchMakerUnFollow(@Field("target_uid") long target_uid);








    /**
     * 订阅房间
     */
    @FormUrlEncoded
    @POST("channel/subscribe")
    Observable<CommonRsp<Object>> subscribeChannel(@Field("ids") String ids);

    /**
     * 修改房间公告
     */
    @FormUrlEncoded
    @POST("channel/edit")
    Observable<CommonRsp<Object>> updateChannelAnnouncement(@Field("id") long id, @Field("announcement") String announcement);




    /**
     * 获取精彩活动列表
     */
    @FormUrlEncoded
    @POST("activity/recommend_list")
    Observable<CommonRsp<RspRecordsParams<ActivityData>>> getLatestActivities(@Field("page") int page, @Field("page_size") int page_size);



    /**
     * 取消某个活动收藏
     */
    @FormUrlEncoded
    @POST("activity/collect_no")
    Observable<CommonRsp> uncollectActivity(@Field("activity_id") long activity_id);



















    /**
     * 退出登录
     */
    @POST("logout")
    Observable<CommonRsp> logout();

}
