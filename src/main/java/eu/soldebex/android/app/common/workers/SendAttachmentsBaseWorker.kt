/*
 * Base for WorkManager workers that upload attachments. createWork reads a job id from the input
 * Data, loads the stored UploadJob through an injected use case, and passes its attachments, JSON
 * payload and a notification id to the subclass's doWork. Subclasses report progress and
 * completion through the two notification helpers, which share one channel and do nothing while
 * notificationEnabled is false. If the job lookup fails, the Single from createWork fails and
 * doWork does not run.
 */
package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.GetUploadJobParams
import eu.soldebex.android.app.R
import eu.soldebex.android.app.notifications.manager.NotificationsManager
import io.reactivex.Single
import org.kodein.di.generic.instance
import java.util.UUID

abstract class SendAttachmentsBaseWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    /**
     * Resolved from Kodein by the tag "getUploadJobUseCase" through the property delegate, on
     * first access.
     */
    private val getUploadJobUseCase: SingleUseCase<UploadJob, GetUploadJobParams>
            by instance("getUploadJobUseCase")

    /**
     * Subclasses may set this to false to silence both notification helpers; it is checked on
     * every call.
     */
    protected var notificationEnabled = true

    override fun createWork(): Single<Result> {
        val workData = inputData
        return getUploadJob(workData)
            .flatMap { uploadJob ->
                val attachments = uploadJob.attachments ?: emptyList()
                val data = uploadJob.dataJson

                // When the caller supplied no "result_notification_id", a fresh id is generated
                // for this run.
                val resultNotificationId = inputData.getInt(
                    "result_notification_id",
                    NotificationsManager.generateNotificationId()
                )

                doWork(attachments, data, resultNotificationId, inputData)
            }
    }

    abstract fun doWork(
        attachments: List<Attachment>,
        dataJson: String, notificationId: Int, inputData: Data
    ): Single<Result>

    protected fun showProgressNotification(
        title: String,
        notificationId: Int,
        destinationId: Int = R.id.actionNewsFeed
    ) {
        if (notificationEnabled) {
            NotificationsManager(applicationContext).showNotification(
                title = title,
                channelId = "upload_attachments_channel",
                priority = 1,
                notificationId = notificationId,
                autoCancel = false,
                isOngoing = true,
                showProgress = true,
                destinationId = destinationId
            )
        }
    }

    protected fun showSuccessNotification(
        title: String, text: String,
        notificationId: Int,
        destinationId: Int = R.id.actionNewsFeed
    ) {
        if (notificationEnabled) {
            NotificationsManager(applicationContext).showNotification(
                title = title,
                message = text,
                channelId = "upload_attachments_channel",
                priority = 1,
                notificationId = notificationId,
                autoCancel = false,
                destinationId = destinationId
            )
        }
    }

    private fun getUploadJob(inputData: Data): Single<UploadJob> {
        return Single.fromCallable {
            // A missing or malformed "result_job_id" makes UUID.fromString throw, and fromCallable
            // turns that into an error of the returned Single; blockingGet runs the lookup
            // synchronously on the subscribing thread.
            val jobId = UUID.fromString(inputData.getString("result_job_id"))
            val params = GetUploadJobParams(jobId)
            getUploadJobUseCase.getSingle(params).blockingGet()
        }
    }
}
