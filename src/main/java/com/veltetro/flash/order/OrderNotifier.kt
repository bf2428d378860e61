/*
 * Alerts the seller to a new order with a popup inflated from a shared notification layout. The
 * popup shows the buyer's name and avatar and the order's description. The popup method depends on
 * the activity's type, either BaseActivity's showPopupWindow or BaseFlutterActivity's
 * showNotification. Both receive the same view, a status-bar-height offset and the order's
 * countdown as the display time. The close button dismisses whichever window came back.
 */
package com.veltetro.flash.order

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.ui.BaseActivity
import com.veltetro.base.ui.view.RelativePopupWindow
import com.veltetro.base.util.DensityUtils
import com.veltetro.flash.R
import com.veltetro.flash.base.BaseFlutterActivity
import com.veltetro.flash.data.OrderPlace
import com.veltetro.pictureservice.PictureService

class OrderNotifier {

    companion object {
        /**
         * Tells the seller of a new order in a bar at the top of the screen (buyer, skill, time and
         * count) until its countdown ends or the bar is closed.
         */
        fun showOrderNotification(activity: Activity, orderPlace: OrderPlace) {
            val view = LayoutInflater.from(activity).inflate(R.layout.notify_common_msg, null)
            view.findViewById<TextView>(R.id.notify_common_msg_notify_title).text = orderPlace.buyerName
            view.findViewById<TextView>(R.id.notify_common_msg_notify_desc).text = orderPlace.getDesc()
            PictureService.displayImageSized(orderPlace.buyerHead, view.findViewById(R.id.notify_common_msg_icon),
                DensityUtils.dpToPx(activity, 48f), DensityUtils.dpToPx(activity, 48f))
            // Offsetting by the status bar's height places the popup just below it.
            val offsetY = StatusBarUtils.getStatusBarHeight(activity)
            // Converts seconds to milliseconds: a 30-second countdown gives 30000.
            val duration = orderPlace.countdownTimerInSeconds * 1000
            var window: RelativePopupWindow? = null
            // Only these two activity types get a popup. For any other activity, window stays null
            // and the close button does nothing.
            if (activity is BaseActivity) {
                window = activity.showPopupWindow(view, offsetY, 0, true, duration)
            } else if (activity is BaseFlutterActivity) {
                window = activity.showNotification(view, offsetY, 0, true, duration)
            }
            view.findViewById<ImageView>(R.id.notify_common_msg_close).setOnClickListener { window?.dismiss() }
        }
    }
}
