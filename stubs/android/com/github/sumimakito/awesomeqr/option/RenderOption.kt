// Stands in for AwesomeQRCode 1.2 (com.github.sumimakito.awesomeqr.option.RenderOption): what to
// encode and how the QR code looks.
package com.github.sumimakito.awesomeqr.option

import com.github.sumimakito.awesomeqr.option.color.Color

class RenderOption {
    var content: String = ""
    var size: Int = 800
    var borderWidth: Int = 20
    var patternScale: Float = 0.4f
    var roundedPatterns: Boolean = false
    var color: Color = Color()
}
