/*
 * Turns live room and call requests into RxJava Observables over
 * FlashApplication.callFlutterMethod. Each public method names a method and builds its argument
 * map from key-value pairs. request wraps the call so that it runs on subscription, and maps the
 * MethodChannel.Result to stream events. On success, the result is parsed from JSON into the given
 * class, emitted, and the stream completes. An error or notImplemented ends the stream with a
 * RequestError, whose numeric code ResultObserver reads.
 */
package com.veltetro.flash.pending

import com.veltetro.base.util.JsonUtils
import com.veltetro.flash.FlashApplication
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable

/**
 * The live room and phone call requests, which the Flutter side sends over its socket: each is a
 * Flutter method call whose JSON answer is read as the given class.
 */
class FlutterSocket {

    /**
     * Keeps the error as a number so observers can branch on it. Codes that are not numeric arrive
     * here as -1.
     */
    class RequestError(val code: Int, message: String?) : Exception(message)

    fun <T> createRoom(clazz: Class<T>, title: String, skillId: Long, coverId: Long, isPrivate: Boolean, password: String, price: Int): Observable<T> =
        request(clazz, "createRoom", "title" to title, "skill_id" to skillId, "cover_id" to coverId, "is_private" to isPrivate, "password" to password, "price" to price)

    fun <T> updateRoomSettings(clazz: Class<T>, roomId: Long, title: String, skillId: Long, coverId: Long, isPrivate: Boolean, password: String, vipPrice: Long, speakScope: Int): Observable<T> =
        request(clazz, "updateRoomSettings", "room_id" to roomId, "title" to title, "skill_id" to skillId, "cover_id" to coverId,
            "is_private" to isPrivate, "password" to password, "vip_price" to vipPrice, "speak_scope" to speakScope)

    fun <T> requestRoomApply(clazz: Class<T>, roomId: Long, applyId: Long): Observable<T> =
        request(clazz, "requestRoomApply", "room_id" to roomId, "apply_id" to applyId)

    fun <T> sendRoomInvite(clazz: Class<T>, roomId: Long, applyId: Long, uid: Long, isInvite: Boolean): Observable<T> =
        request(clazz, "sendRoomInvite", "room_id" to roomId, "apply_id" to applyId, "uid" to uid, "is_invite" to isInvite)

    fun <T> requestApplyReject(clazz: Class<T>, roomId: Long, applyId: Long): Observable<T> =
        request(clazz, "requestApplyReject", "room_id" to roomId, "apply_id" to applyId)

    fun <T> operateCall(clazz: Class<T>, callId: Long, chatBoxId: Long, media: Int, act: Int): Observable<T> =
        request(clazz, "operateCall", "call_id" to callId, "chat_box_id" to chatBoxId, "media" to media, "act" to act)

    fun <T> updateMediaOption(clazz: Class<T>, callId: Long, chatId: Long, media: Int, option: Int): Observable<T> =
        request(clazz, "updateMediaOption", "call_id" to callId, "chat_id" to chatId, "media" to media, "option" to option)

    /**
     * Observable.create runs this block once per subscription, so each subscriber sends its own
     * call.
     */
    private fun <T> request(clazz: Class<T>, method: String, vararg arguments: Pair<String, Any?>): Observable<T> =
        Observable.create { emitter ->
            FlashApplication.getInstance().callFlutterMethod(method, mapOf(*arguments), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    // When fromJson gives null, nothing is emitted and the stream only completes.
                    // ResultObserver then reports success with a null answer.
                    JsonUtils.fromJson(result?.toString(), clazz)?.let { emitter.onNext(it) }
                    emitter.onComplete()
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    // A code such as "403" becomes 403, and a non-numeric code such as "timeout"
                    // becomes -1.
                    emitter.onError(RequestError(errorCode.toIntOrNull() ?: -1, errorMessage))
                }

                override fun notImplemented() {
                    // A call that is not implemented fails with code -1 and no message.
                    emitter.onError(RequestError(-1, null))
                }
            })
        }

    companion object {
        @JvmField
        val instance = FlutterSocket()

        fun getInstance(): FlutterSocket = instance

        fun getLazyInstance(): FlutterSocket = instance
    }
}
