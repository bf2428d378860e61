package com.veltetro.http;

import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.model.SnsLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.rsp.RawDataRsp;

import h.g0;

import k.b0.c_2;
import k.b0.e_2;
import k.b0.o;
import k.b0.w;
import k.b0.y;
import k.t;

/**
 * API接口
 */

public interface ApiService {

    @o("logout")
    e.a.i_2<CommonRsp> logout();

    // 获取短信验证码接口
    @e_2
    @o("mobile/captcha")
    e.a.i_2<RawDataRsp> sendMobileCaptcha(
            @c_2("mobile") String mobile,
            @c_2("type") String type);

    // 绑定手机接口，成功后返回用户信息
    @e_2
    @o("mobile/bind")
    e.a.i_2<CommonRsp<CommonLoginData>> bindMobile(
            @c_2("mobile") String mobile,
            @c_2("captcha") String captcha,
            @c_2("bind_token") String bind_token);

    // 重新绑定手机接口
    @e_2
    @o("mobile/rebind")
    e.a.i_2<RawDataRsp> rebindMobile(
            @c_2("mobile") String mobile,
            @c_2("unbind_captcha") String unbind_captcha,
            @c_2("bind_captcha") String bind_captcha);

    // 社交账号登录接口，使用微信返回的 code 进行登录
    @e_2
    @o("login/sns")
    e.a.i_2<CommonRsp<SnsLoginData>> snsLogin(
            @c_2("account_type") int account_type,
            @c_2("app_type") int app_type,
            @c_2("wx_code") String wx_code,
                                 @c_2("client_info") String client_info);

    //  重设置密码
    @e_2
    @o("reset_pwd")
    e.a.i_2<CommonRsp<CommonLoginData>> resetPassword(
            @c_2("mobile") String mobile,
            @c_2("captcha") String captcha,
            @c_2("password") String password,
            @c_2("app_type") int app_type);

    // 获取用户信息接口
    @o("user_info")
    e.a.i_2<CommonRsp<CommonLoginData>> getUserInfo();

    // 获取用户信息接口
    @e_2
    @o("user_info")
    e.a.i_2<CommonRsp<CommonLoginData>> getUserInfoById(
            @c_2("uid") long uid);

    // 下载文件，分块读取以防止内存过大
    @k.b0.f_2
    @w
    e.a.i_2<t<g0>> downloadFile(@y String url);

    // 验证手机验证码接口
    @e_2
    @o("mobile/check_captcha")
    e.a.i_2<RawDataRsp> checkCaptcha(
            @c_2("mobile") String mobile,
            @c_2("type") String type,
            @c_2("captcha") String captcha);

    // 登录接口
    @e_2
    @o("login")
    e.a.i_2<CommonRsp<CommonLoginData>> login(
            @c_2("mobile") String mobile,
            @c_2("captcha") String captcha,
            @c_2("password") String password,
            @c_2("client_info") String client_info,
            @c_2("app_type") int app_type
    );

    // 社交账号登录接口，openId、access_token参数
    @e_2
    @o("login/sns")
    e.a.i_2<CommonRsp<SnsLoginData>> snsLoginWithToken(
            @c_2("account_type") int account_type,
            @c_2("app_type") int app_type,
            @c_2("openid") String openid,
            @c_2("access_token") String access_token,
            @c_2("wx_code") String empty,
            @c_2("client_info") String client_info);

}
