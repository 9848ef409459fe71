/*
 * Logs notification arrivals and clicks from the io.rong push library by subclassing
 * PushMessageReceiver; neither callback reads its arguments.
 */
package com.syvolor.extramile.flutter

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import io.rong.push.PushType
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class RMPushReceiver : PushMessageReceiver() {
    override fun onNotificationMessageArrived(
        context: Context?,
        pushType: PushType?,
        notificationMessage: PushNotificationMessage?
    ): Boolean {
        LogUtils.i("onNotificationMessageArrived")
        // Reports the arrival as not handled here, while the click callback defers to the base
        // class.
        return false
    }
    override fun onNotificationMessageClicked(
        context: Context?,
        pushType: PushType?,
        notificationMessage: PushNotificationMessage?
    ):Boolean {
        LogUtils.i("onNotificationMessageClicked")
        // Logs first, then lets the base receiver decide how the click is handled.
        return super.onNotificationMessageClicked(context, pushType, notificationMessage)
    }
}
