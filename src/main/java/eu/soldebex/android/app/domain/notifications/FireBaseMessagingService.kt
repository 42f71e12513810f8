/*
 * Turns each incoming Firebase data message into a system notification that opens DeepLinkActivity
 * when tapped. onMessageReceived reads string keys from the payload, converts type and action to
 * numeric codes through a ModelMapper, and packs them with the other values into extras on one
 * intent. sendNotification then wraps that intent in a PendingIntent and posts it on a single
 * channel, reading the title and body back from the same extras. New registration tokens go to
 * Prefs.
 */
package eu.soldebex.android.app.domain.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import eu.soldebex.android.app.R
import eu.soldebex.android.app.deeplink.presentation.DeepLinkActivity
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.core.domain.extension.toBoolean
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.entities.PushNotificationDataResponse
import kotlin.random.Random
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class FireBaseMessagingService : FirebaseMessagingService(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    /**
     * Kodein provider that is called once at the start of every message, so each message is mapped
     * by a mapper taken fresh from the container.
     */
    private val modelMapperFactory: () -> ModelMapper<PushNotificationDataResponse, PushNotificationDataModel> by provider()

    /**
     * Assigned only in onMessageReceived; reading it before the first message arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var modelMapper: ModelMapper<PushNotificationDataResponse, PushNotificationDataModel>

    private val prefs: Prefs by instance()

    companion object {
        private const val CHANNEL_ID = "parent_notification_channel"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        modelMapper = modelMapperFactory()

        // The intent is built even when the payload is empty. It then carries only its action, and
        // sendNotification still posts a notification whose title and text are null.
        val deepLinkIntent = Intent(baseContext, DeepLinkActivity::class.java)
        deepLinkIntent.action = Intent.ACTION_VIEW

        remoteMessage.data.let {
            if (it.isNotEmpty()) {
                it.entries.forEach {
                    logDebug(this, "${it.key} .. ${it.value}")
                }

                // Missing keys become empty strings, and show_inside_folder becomes "0", so the
                // mapper and the extras get no null values from these keys. Title and body stay
                // nullable.
                val type = it["type"] ?: ""
                val action = it["action"] ?: ""
                val id = it["id"] ?: ""
                val institutionId = it["institution_id"] ?: ""
                val notificationTitle = it["notification_title"]
                val notificationBody = it["notification_body"]
                val folderId = it["folder_id"] ?: ""
                val folderName = it["folder_name"] ?: ""
                val docId = it["document_id"] ?: ""
                val docPath = it["path"] ?: ""
                val childId = it["child_id"] ?: ""
                val insideFolder = it["show_inside_folder"] ?: "0"
                val activityId = it["activity_id"] ?: ""

                // Only type, action, id and institution_id pass through the mapper. The folder,
                // document, child and activity keys are forwarded as raw strings.
                val response = PushNotificationDataResponse(type, action, id, institutionId)
                val model = mapFromWith(response, modelMapper)
                val insideFolderBool = insideFolder.toBoolean()


                val documentModel =
                    DocumentNotificationModel(
                        documentID = docId,
                        folderID = folderId,
                        documentUrl = docPath,
                        folderName = folderName,
                        childId = childId,
                        showInsideFolder = insideFolderBool
                    )


                deepLinkIntent.apply {
                    putExtra("type", model.type)
                    putExtra("action", model.action)
                    putExtra("action_text", action)
                    putExtra("id", model.id)
                    putExtra("institution_id", model.institutionId)
                    putExtra("notification_title", notificationTitle)
                    putExtra("notification_body", notificationBody)
                    putExtra("document_model", documentModel)
                    putExtra("activity_id", activityId)
                    // Builds the data URI from the mapped type and action plus the raw id and
                    // child id. For example, type 13, action 27, id "5" and child "9" give
                    // notification-13-27-5-9. PendingIntent matching compares intent data, so
                    // messages that differ here yield separate PendingIntents.
                    data = Uri.parse("notification-"+ model.type + "-" + model.action  + "-" + model.id  + "-" + childId)
                }
            }

        }

        sendNotification(deepLinkIntent)
    }

    private fun sendNotification(deepLinkIntent: Intent) {
        // On Android 12 (API 31) and later, every PendingIntent needs a mutability flag, so
        // FLAG_IMMUTABLE is added there. FLAG_ONE_SHOT lets the tap deliver the intent once.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, Random(100).nextInt(),
                deepLinkIntent, PendingIntent.FLAG_ONE_SHOT + PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(this, Random(100).nextInt(),
                deepLinkIntent, PendingIntent.FLAG_ONE_SHOT)
        }

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(deepLinkIntent.getStringExtra("notification_title"))
            .setContentText(deepLinkIntent.getStringExtra("notification_body"))
            .setSmallIcon(R.drawable.ic_notifications_small)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist from API 26. Creating a channel with an id that is already registered
        // does not fail, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, FireBaseMessagingService.javaClass.simpleName , NotificationManager.IMPORTANCE_DEFAULT)
            )
        }


        notificationManager.notify(
            NotificationID.notificationID,
            notificationBuilder.build()
        )
    }

    /**
     * The token is kept on the device; the splash registers it for the signed-in user.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        prefs.setNotificationToken(token)
    }
}
