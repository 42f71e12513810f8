package eu.soldebex.android.app.messaging.conversation.worker

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.NewMessageRequest
import com.soldebex.domain.entities.SendMessageRequest
import com.soldebex.domain.messaging.MessagingDataSource

import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import org.kodein.di.generic.instance

/**
 * Sends a message once its attachments are uploaded: into its conversation (a SendMessageRequest) or as a new
 * conversation (a NewMessageRequest), then tells the messaging screens which conversation it went to.
 */
class SendMessageWorker(appContext: Context, workerParams: WorkerParameters) : SendAttachmentsBaseWorker(appContext, workerParams) {

    private val messagingDataSource: MessagingDataSource by instance()
    private val messagingPublisher: IMessagingPublisher by instance()

    override fun doWork(attachments: List<Attachment>, dataJson: String, notificationId: Int, inputData: Data): Single<ListenableWorker.Result> {
        val sent = if (Gson().fromJson(dataJson, JsonObject::class.java).has("conversation_id")) {
            val request = Gson().fromJson(dataJson, SendMessageRequest::class.java)
            messagingDataSource.sendMessage(request.copy(attachments = attachments.map { it.url })).map { request.conversationId.toInt() }
        } else {
            val request = Gson().fromJson(dataJson, NewMessageRequest::class.java)
            messagingDataSource.createNewMessage(request.copy(attachments = attachments), request.instituteId).map { it.last().id ?: 0 }
        }
        // The messaging screens hear of it on the main thread, as they update their views.
        return sent.observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { messagingPublisher.notifyUploadAttachmentSuccess(it) }
            .doOnError { messagingPublisher.notifyError(it) }
            .map { ListenableWorker.Result.success() }
    }
}
