package com.veltetro.glance.ui.chat;

import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.greendao.ChatBoxDao;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.greendao.DaoSession;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

final class ChatBoxLoader implements ObservableOnSubscribe<List<ChatBox>> {
    public static final ChatBoxLoader INSTANCE = new ChatBoxLoader();

    ChatBoxLoader() {
    }

    @Override
    public final void subscribe(ObservableEmitter<List<ChatBox>> it) {
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        QueryBuilder<ChatBox> queryBuilder = daoSession.getChatBoxDao().queryBuilder();
        queryBuilder.v(ChatBoxDao.Properties.Weight.b(-1), ChatBoxDao.Properties.Type.a(0));
        queryBuilder.t(ChatBoxDao.Properties.Weight);
        queryBuilder.t(ChatBoxDao.Properties.Update_time);

        it.onNext(queryBuilder.d().g());
        it.onComplete();
    }
}
