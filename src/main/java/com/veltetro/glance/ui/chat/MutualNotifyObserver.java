/*
 * Handles the category 1 latest-notify response that ChatListFragment.loadSysNotifyInfo requests.
 * On code 0 it saves the data as JSON through AppPrefs.setSysNotifyLastInfo. Whatever the outcome,
 * onEnd posts SnapUnReadCountChange, and ChatListFragment answers that event by reloading its
 * list.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.base.util.JsonUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.data.SysNotifyLatestInfo;
import com.veltetro.glance.data.event.SnapUnReadCountChange;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import kotlin.jvm.internal.Intrinsics;

public final class MutualNotifyObserver extends ResponseObserver<CommonRsp<SysNotifyLatestInfo>> {
    MutualNotifyObserver() {
    }

    @Override
    public void onSuccess(CommonRsp<SysNotifyLatestInfo> userCommonRsp) {
        Intrinsics.checkParameterIsNotNull(userCommonRsp, "userCommonRsp");
        // Any non-zero code leaves the saved info as it was.
        if (userCommonRsp.getCode() == 0) {
            AppPrefs.setSysNotifyLastInfo(JsonUtils.toJson(userCommonRsp.getData()));
        }

    }

    @Override
    public void onEnd() {
        super.onEnd();
        GlanceApplication.getEventBus().post(new SnapUnReadCountChange());
    }
}
