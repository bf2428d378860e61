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

    class RequestError(val code: Int, message: String?) : Exception(message)

    fun <T> operateCall(clazz: Class<T>, callId: Long, chatBoxId: Long, media: Int, act: Int): Observable<T> =
        request(clazz, "operateCall", "call_id" to callId, "chat_box_id" to chatBoxId, "media" to media, "act" to act)

    fun <T> updateMediaOption(clazz: Class<T>, callId: Long, chatId: Long, media: Int, option: Int): Observable<T> =
        request(clazz, "updateMediaOption", "call_id" to callId, "chat_id" to chatId, "media" to media, "option" to option)

    private fun <T> request(clazz: Class<T>, method: String, vararg arguments: Pair<String, Any?>): Observable<T> =
        Observable.create { emitter ->
            FlashApplication.getInstance().callFlutterMethod(method, mapOf(*arguments), object : MethodChannel.Result {
                override fun success(result: Any?) {
                    JsonUtils.fromJson(result?.toString(), clazz)?.let { emitter.onNext(it) }
                    emitter.onComplete()
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    emitter.onError(RequestError(errorCode.toIntOrNull() ?: -1, errorMessage))
                }

                override fun notImplemented() {
                    emitter.onError(RequestError(-1, null))
                }
            })
        }

    companion object {
        @JvmField
        val instance = FlutterSocket()

        fun getInstance(): FlutterSocket = instance
    }
}
