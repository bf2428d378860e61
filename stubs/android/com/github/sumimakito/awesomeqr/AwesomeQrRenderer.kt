// Stands in for AwesomeQRCode 1.2 (com.github.sumimakito.awesomeqr.AwesomeQrRenderer), which no registry
// serves: draws the content as a QR code (encoded by ZXing) in the option's colours, modules scaled
// by patternScale and rounded if asked, inside a border of borderWidth.
package com.github.sumimakito.awesomeqr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import com.github.sumimakito.awesomeqr.option.RenderOption
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

class AwesomeQrRenderer {
    companion object {
        @JvmStatic
        fun render(option: RenderOption): RenderResult {
            val hints = mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 0)
            val matrix = QRCodeWriter().encode(option.content, BarcodeFormat.QR_CODE, 0, 0, hints)
            val bitmap = Bitmap.createBitmap(option.size, option.size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(option.color.background)
            val inner = option.size - 2 * option.borderWidth
            val cell = inner.toFloat() / matrix.width
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val scale = option.patternScale.coerceIn(0.1f, 1f)
            for (y in 0 until matrix.height) {
                for (x in 0 until matrix.width) {
                    paint.color = if (matrix.get(x, y)) option.color.dark else option.color.light
                    val left = option.borderWidth + x * cell
                    val top = option.borderWidth + y * cell
                    // Every module shrinks by patternScale here, the position, alignment and
                    // timing patterns too; AwesomeQRCode draws those patterns at full size and
                    // scales only the data modules.
                    val inset = cell * (1 - scale) / 2
                    val rect = RectF(left + inset, top + inset, left + cell - inset, top + cell - inset)
                    if (option.roundedPatterns) canvas.drawOval(rect, paint) else canvas.drawRect(rect, paint)
                }
            }
            return RenderResult(bitmap, RenderResult.OutputType.Still)
        }

        /** Renders on a worker thread and answers on the main thread. */
        @JvmStatic
        fun renderAsync(option: RenderOption, resultCallback: (RenderResult) -> Unit, errorCallback: (Exception) -> Unit): Runnable {
            val main = Handler(Looper.getMainLooper())
            val task = Runnable {
                try {
                    val result = render(option)
                    main.post { resultCallback(result) }
                } catch (e: Exception) {
                    main.post { errorCallback(e) }
                }
            }
            Thread(task, "AwesomeQrRenderer").start()
            return task
        }
    }
}
