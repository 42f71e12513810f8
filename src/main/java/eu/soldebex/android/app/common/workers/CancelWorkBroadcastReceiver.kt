package eu.soldebex.android.app.common.workers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import java.util.UUID

/**
 * Cancels the work named by the "work_id" extra and removes its "notification_id" notification;
 * sent from the cancel action of an upload's progress notification.
 */
class CancelWorkBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.getStringExtra("work_id")?.let { workId ->
            WorkManager.getInstance(context).cancelWorkById(UUID.fromString(workId))
        }
        val notificationId = intent.getIntExtra("notification_id", -1)
        if (notificationId != -1) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
        }
    }
}
