package com.veltetro.http;

import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.rsp.CommonRsp;

import f.b.k_2;

import l.b0.b;
import l.b0.l_2;

public interface UserApi {
    @l_2("user_info")
    k_2<CommonRsp<CommonLoginData>> getUserInfo();

    @l_2("user_info")
    @l.b0.d_2
    k_2<CommonRsp<CommonLoginData>> getUserInfoByUid(@b("uid") long uid);

}
