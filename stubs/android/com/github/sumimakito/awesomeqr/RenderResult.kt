// Stands in for AwesomeQRCode 1.2 (com.github.sumimakito.awesomeqr.RenderResult).
package com.github.sumimakito.awesomeqr

import android.graphics.Bitmap

class RenderResult(val bitmap: Bitmap?, val type: OutputType) {
    enum class OutputType { Still, GIF, Blend }
}
