/*
 * Reads chat boxes from the local database as a one-shot observable source: subscribing runs the
 * query on the subscribing thread, emits the whole result as one list and completes. Only rows
 * whose weight is not -1 and whose type is 0 are kept, ordered by weight and then by update time,
 * both ascending.
 */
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
        queryBuilder.where(ChatBoxDao.Properties.Weight.notEq(-1), ChatBoxDao.Properties.Type.eq(0));
        queryBuilder.orderAsc(ChatBoxDao.Properties.Weight);
        queryBuilder.orderAsc(ChatBoxDao.Properties.Update_time);

        // list() runs the query synchronously, so the caller's subscribeOn decides which thread
        // reads the database.
        it.onNext(queryBuilder.build().list());
        it.onComplete();
    }
}
