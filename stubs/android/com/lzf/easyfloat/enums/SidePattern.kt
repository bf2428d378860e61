// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.enums.SidePattern): where a dragged float window
// comes to rest (RESULT_HORIZONTAL: at the nearer left or right edge once the drag ends).
package com.lzf.easyfloat.enums

enum class SidePattern {
    DEFAULT, RESULT_HORIZONTAL
}
