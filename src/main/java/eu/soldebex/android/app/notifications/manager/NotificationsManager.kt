/*
 * Builds and posts local notifications through NotificationCompat. showNotification makes sure the
 * channel exists on Android O and later, then builds the notification from whichever optional
 * parts were given. It lets the caller inspect the result, posts it, and returns the id so the
 * caller can update it later. Ids come from a process-wide counter unless the caller passes one
 * in.
 */
package eu.soldebex.android.app.notifications.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build

import androidx.core.app.NotificationCompat

import eu.soldebex.android.app.R
import eu.soldebex.android.app.main.presentation.MainActivity

import java.util.concurrent.atomic.AtomicInteger

/**
 * Shows the app's own notifications (uploads, errors). A tap opens the home screen at destinationId
 * when one is given. Showing again with the same notificationId replaces the notification.
 */
class NotificationsManager(private val context: Context) {

    companion object {
        /**
         * Used when no channel is given. The channel id also serves as the channel's user-visible
         * name in createNotificationChannel.
         */
        const val DEFAULT_CHANNEL_ID = "general_channel"

        /**
         * Shared by every instance in the process and starts at 1000, so the first generated id is
         * 1001. It is not persisted, so it starts over when the process restarts.
         */
        private val lastNotificationId = AtomicInteger(1000)

        /**
         * incrementAndGet keeps the generated ids distinct across threads.
         */
        fun generateNotificationId(): Int = lastNotificationId.incrementAndGet()
    }

    /**
     * priority is a NotificationCompat priority (1 is high). With showProgress, a maxProgress of 0
     * shows an indeterminate bar. onNotificationCreated gets the notification before it is shown.
     * Returns the notification's id.
     */
    fun showNotification(
        title: String,
        message: String = "",
        channelId: String = DEFAULT_CHANNEL_ID,
        priority: Int = NotificationCompat.PRIORITY_DEFAULT,
        notificationId: Int = generateNotificationId(),
        autoCancel: Boolean = true,
        isOngoing: Boolean = false,
        showProgress: Boolean = false,
        onlyAlertOnce: Boolean = false,
        maxProgress: Int = 0,
        progress: Int = 0,
        isError: Boolean = false,
        hasBigText: Boolean = false,
        bigText: String = "",
        hasBigPicture: Boolean = false,
        bigPicture: Bitmap? = null,
        bigPictureSummary: String = "",
        destinationId: Int = -1,
        onNotificationCreated: (Notification) -> Unit = {}
    ): Int {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from O onward. Creating a channel that already exists does not reset
        // its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notifications_small)
            .setContentTitle(title)
            .setPriority(priority)
            .setAutoCancel(autoCancel)
            .setOngoing(isOngoing)
            .setOnlyAlertOnce(onlyAlertOnce)
        // Skipped when the message is empty.
        if (message.isNotEmpty()) builder.setContentText(message)
        if (isError) builder.setCategory(NotificationCompat.CATEGORY_ERROR)
        // A maxProgress of 0 makes the bar indeterminate; for example, maxProgress 100 with
        // progress 40 shows a bar 40% full.
        if (showProgress) builder.setProgress(maxProgress, progress, maxProgress == 0)
        // Overwrites any message set above with bigText, so when hasBigText is set the message
        // argument is not shown.
        if (hasBigText) builder.setContentText(bigText).setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
        // Applied after the big-text style. A builder keeps only its last style, so when both are
        // requested the picture style wins.
        if (hasBigPicture && bigPicture != null) {
            builder.setLargeIcon(bigPicture)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(bigPictureSummary))
        }
        // -1 means no tap action, and the notification then gets no content intent.
        if (destinationId != -1) {
            val intent = Intent(context, MainActivity::class.java)
                .putExtra(MainActivity.ARG_DESTINATION_ID, destinationId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // FLAG_IMMUTABLE exists only from M onward. FLAG_UPDATE_CURRENT lets a repeat with the
            // same request code refresh the extras.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // Using notificationId as the request code gives each notification its own
            // PendingIntent instead of sharing extras with another one.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags))
        }

        val notification = builder.build()
        onNotificationCreated(notification)
        manager.notify(notificationId, notification)
        return notificationId
    }
}
