/*
 * Runs after a successful "nick_name" update and writes the submitted nickname into the name row
 * of the owning activity. It reaches that activity through the result and click listeners that
 * created it.
 */
package com.veltetro.glance.ui.profile;

import com.veltetro.glance.R;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NickNameUpdateCallback implements Function1<User, Unit> {


    final String nickName;
    final NickNameResultListener resultListener;


    /**
     * Shows the nickname that was submitted, kept from construction, rather than the nick_name of
     * the user the server returned; the user argument is ignored.
     */
    public void showNickName(User user){
        ((SettingItemView) resultListener.clickListener.activity._$_findCachedViewById(R.id.name)).setRightText(nickName);
    }

    NickNameUpdateCallback(String nickName, NickNameResultListener resultListener) {
        this.nickName = nickName;
        this.resultListener = resultListener;
    }
    @Override
    public Unit invoke(User o) {
         showNickName(o);
        return Unit.INSTANCE;
    }
}
