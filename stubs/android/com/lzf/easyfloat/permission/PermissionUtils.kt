// Stands in for EasyFloat 1.3.x (com.lzf.easyfloat.permission.PermissionUtils): the draw-over-apps
// permission a system float window needs.
package com.lzf.easyfloat.permission

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {
    /**
     * Here and in requestPermission the stub uses only the standard overlay check and settings
     * screen; the library also handles older systems and some makers' own permission pages.
     */
    @JvmStatic
    fun checkPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * Opens the system's overlay-permission screen for this app; when the user comes back to
     * [activity], [onPermissionResult] learns whether the permission is now granted.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult) {
        val app = activity.application
        val watcher = object : Application.ActivityLifecycleCallbacks {
            private var left = false

            override fun onActivityPaused(a: Activity) {
                if (a === activity) left = true
            }

            override fun onActivityResumed(a: Activity) {
                if (a === activity && left) {
                    app.unregisterActivityLifecycleCallbacks(this)
                    onPermissionResult.permissionResult(checkPermission(activity))
                }
            }

            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) app.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        }
        app.registerActivityLifecycleCallbacks(watcher)
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            app.unregisterActivityLifecycleCallbacks(watcher)
            onPermissionResult.permissionResult(checkPermission(activity))
        }
    }
}
