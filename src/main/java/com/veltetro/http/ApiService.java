/*
 * Declares the account, phone-binding, login, user-info, follow and download calls as a Retrofit
 * interface, each returning an RxJava Observable that runs the request when subscribed. Paths are
 * relative to the base URL set in HttpClient, except downloadFile, whose @Url argument is used as
 * given. For POST calls the declared form fields are not what reaches the server: the HttpClient
 * interceptor reads them back, adds ts, client and session, signs them and resends them as a JSON
 * body. snsLogin and snsLoginWithToken both post to login/sns with different fields, and
 * getUserInfo and getUserInfoById share user_info, the second adding uid.
 */
package com.veltetro.http;

import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.model.SnsLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.rsp.RawDataRsp;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * API接口
 */

public interface ApiService {

    /**
     * Declares no fields, so the interceptor finds an empty body and replaces it with a signed
     * JSON body holding only ts, client, session when one is set, and sig; the reply is read as a
     * raw CommonRsp with no typed data.
     */
    @POST("logout")
    Observable<CommonRsp> logout();

    // 获取短信验证码接口
    @FormUrlEncoded
    @POST("mobile/captcha")
    Observable<RawDataRsp> sendMobileCaptcha(
            @Field("mobile") String mobile,
            @Field("type") String type);

    // 绑定手机接口，成功后返回用户信息
    @FormUrlEncoded
    @POST("mobile/bind")
    Observable<CommonRsp<CommonLoginData>> bindMobile(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("bind_token") String bind_token);

    // 重新绑定手机接口
    @FormUrlEncoded
    @POST("mobile/rebind")
    Observable<RawDataRsp> rebindMobile(
            @Field("mobile") String mobile,
            @Field("unbind_captcha") String unbind_captcha,
            @Field("bind_captcha") String bind_captcha);

    // 社交账号登录接口，使用微信返回的 code 进行登录
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> snsLogin(
            @Field("account_type") int account_type,
            @Field("app_type") int app_type,
            @Field("wx_code") String wx_code,
                                 @Field("client_info") String client_info);

    //  重设置密码
    @FormUrlEncoded
    @POST("reset_pwd")
    Observable<CommonRsp<CommonLoginData>> resetPassword(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("password") String password,
            @Field("app_type") int app_type);

    // 获取用户信息接口
    @POST("user_info")
    Observable<CommonRsp<CommonLoginData>> getUserInfo();

    // 获取用户信息接口
    @FormUrlEncoded
    @POST("user_info")
    Observable<CommonRsp<CommonLoginData>> getUserInfoById(
            @Field("uid") long uid);

    // 下载文件，分块读取以防止内存过大
    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    // 验证手机验证码接口
    @FormUrlEncoded
    @POST("mobile/check_captcha")
    Observable<RawDataRsp> checkCaptcha(
            @Field("mobile") String mobile,
            @Field("type") String type,
            @Field("captcha") String captcha);

    // 登录接口
    @FormUrlEncoded
    @POST("login")
    Observable<CommonRsp<CommonLoginData>> login(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("password") String password,
            @Field("client_info") String client_info,
            @Field("app_type") int app_type
    );

    // 社交账号登录接口，openId、access_token参数
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<SnsLoginData>> snsLoginWithToken(
            @Field("account_type") int account_type,
            @Field("app_type") int app_type,
            @Field("openid") String openid,
            @Field("access_token") String access_token,
            @Field("wx_code") String empty,
            @Field("client_info") String client_info);

    // 关注用户
    @FormUrlEncoded
    @POST("follow/yes")
    Observable<CommonRsp<Map<String, Integer>>> follow(@Field("target_uid") long target_uid);

    // 取关用户
    @FormUrlEncoded
    @POST("follow/no")
    Observable<CommonRsp<Map<String, Integer>>> unfollow(@Field("target_uid") long target_uid);

}
