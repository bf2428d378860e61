/*
 * Queries the local greenDAO database for chat boxes when subscribed and emits the result to an
 * RxJava observer as one list, then completes. Any exception is printed and passed on as an error.
 * The object keeps no state, so each subscription runs a fresh query.
 */
package com.veltetro.glance.ui.chat

import com.veltetro.glance.chatstore.GreendaoDBManager
import com.veltetro.glance.data.ChatBox
import com.veltetro.glance.greendao.ChatBoxDao
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object ChatBoxSource: ObservableOnSubscribe<List<ChatBox>> {
    override fun subscribe(emitter: ObservableEmitter<List<ChatBox>>) {
        try {
            val daoSession = GreendaoDBManager.getInstance().daoSession
            val queryBuilder = daoSession.chatBoxDao.queryBuilder()
            // Both conditions must hold: Weight must not be -1 and Type must be 0.
            queryBuilder.where(ChatBoxDao.Properties.Weight.notEq(-1),
                ChatBoxDao.Properties.Type.eq(0))
            // The list is sorted by Weight first. Update_time only breaks ties, and both sorts are
            // ascending.
            queryBuilder.orderAsc(ChatBoxDao.Properties.Weight)
            queryBuilder.orderAsc(ChatBoxDao.Properties.Update_time)
            queryBuilder.build()
            val chatboxList = queryBuilder.list()

            // A null result becomes an empty list, so a successful query gives exactly one list
            // before completion.
            emitter.onNext(chatboxList ?: ArrayList())
            emitter.onComplete()
        }catch (ex: Throwable) {
            ex.printStackTrace()
            emitter.onError(ex)
        }

    }
}
