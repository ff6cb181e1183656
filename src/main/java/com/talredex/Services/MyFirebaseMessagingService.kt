/*
 * Turns each incoming push message into a local notification that opens MainFer2etak.
 * onMessageReceived takes the title and body from the message's notification part and hands them
 * to sendNotification. That method builds the notification, creates the channel on Android O and
 * later, and posts it. Every notification is posted with id 0, so each new message replaces the
 * one shown before.
 */
package com.talredex.Services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.R

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = "MyFirebaseMsgService"

    private val NOTIFICATION_CHANNEL_ID = "10001"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A data-only message has no notification part, so title and text both fall back to empty
        // strings and a blank notification is still posted.
        val title = remoteMessage.notification?.title ?: ""
        var text = ""
        remoteMessage.notification?.body?.let {
            text = it
        }
        sendNotification(title, text)
    }

    private fun sendNotification(title: String, msg: String){
        var intent = Intent(this@MyFirebaseMessagingService, MainFer2etak::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // FLAG_ONE_SHOT lets this pending intent be sent only once; request code 0 is shared by
        // every notification.
        val pendingIntent = PendingIntent.getActivity(this@MyFirebaseMessagingService, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this@MyFirebaseMessagingService)
            .setSmallIcon(R.drawable.manageteam_icon)
            .setColor(resources.getColor(R.color.red_border))
            .setContentText(msg)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setSound(defaultSoundUri)
            .setContentTitle(title)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // NotificationChannel exists only from Android O; on older versions the notification is
        // posted without creating a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Fer2etak", NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.lightColor = Color.GREEN
            channel.enableVibration(true);
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationBuilder.setChannelId(baseContext.getString(R.string.default_notification_channel_id))
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(0, notificationBuilder.build())
    }

}
