// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.interfaces.OnPermissionResult): whether the user
// granted the draw-over-apps permission.
package com.lzf.easyfloat.interfaces

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
