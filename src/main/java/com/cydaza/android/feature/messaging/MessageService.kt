/*
 * Handles Firebase Cloud Messaging pushes and token refreshes, moving both onto the main thread
 * before acting on them. A message with a notification payload becomes a system notification
 * unless NotificationSettingController reports notifications disabled. Tapping the notification
 * opens HomeActivity with the type, key1 and key2 data values as extras. New tokens go to
 * GcmTokenController. Data-only messages are ignored.
 */
package com.cydaza.android.feature.messaging

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.cydaza.android.R
import com.cydaza.android.feature.home.BadgeController
import com.cydaza.android.feature.home.HomeActivity

class MessageService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // onMessageReceived runs off the main thread, so the work is posted to the main
            // looper. A notification without a body shows its title.
            Handler(Looper.getMainLooper()).post {
                val notification = remoteMessage.notification!!
                showNotification(notification.body ?: notification.title.orEmpty(), remoteMessage.data)
            }
        }
    }

    /**
     * Called when a new device token is issued; hands it to the token controller.
     */
    override fun onNewToken(token: String) {
        Log.d("MyError", "Refreshed token")
        Handler(Looper.getMainLooper()).post {
            GcmTokenController.getInstance().onGetNewDeviceToken(token)
        }
    }

    private fun showNotification(message: String, data: Map<String, String>?) {
        // When notifications are disabled, this returns before any intent or badge work is done.
        if (!NotificationSettingController.getInstance().isEnabled) return
        var bundle: Bundle? = null
        if (data != null) {
            bundle = Bundle()
            // A missing key stores null in the bundle.
            bundle.putString("type", data["type"])
            bundle.putString("key1", data["key1"])
            bundle.putString("key2", data["key2"])
        }
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity instead of stacking a new one
        // on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by those of the latest message.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // The fixed id 0 makes each notification replace the previous one rather than add another.
        notificationManager.notify(0, notificationBuilder.build())
        BadgeController.getInstance().start()
    }
}
