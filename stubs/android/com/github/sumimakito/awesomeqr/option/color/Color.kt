// Stands in for AwesomeQRCode 1.2 (com.github.sumimakito.awesomeqr.option.color.Color): the QR code's
// background, light and dark module colours.
package com.github.sumimakito.awesomeqr.option.color

class Color @JvmOverloads constructor(
        var auto: Boolean = false,
        var background: Int = 0xFFFFFFFF.toInt(),
        var light: Int = 0xFFFFFFFF.toInt(),
        var dark: Int = 0xFF000000.toInt()
)
