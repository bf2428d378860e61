// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.enums.ShowPattern): where a float window shows.
package com.lzf.easyfloat.enums

enum class ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
