/*
 * Runs as a WorkManager worker that loads a stored upload job by the id in its input, uploads each
 * of the job's attachments not yet marked successful one at a time, and returns the job id and
 * notification id as output. createWork chains getAttachments, uploadFiles and mapToResult, and
 * that order matters because the fields jobId, dataJson and notificationId are written by earlier
 * steps and read by later ones. On success the job is saved back with the updated attachments and
 * captured files are deleted. The first failure ends the loop, errors the Single, and is reported
 * to the feed, activities and messaging publishers and to crash reporting.
 */
package eu.soldebex.android.app.upload.workers

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.instabug.library.logging.InstabugLog
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.CreateUploadJobParams
import com.soldebex.domain.jobs.GetUploadJobParams
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.CancelWorkBroadcastReceiver
import eu.soldebex.android.app.common.workers.KodeinRxWorker
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.android.app.notifications.manager.NotificationsManager
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import io.reactivex.Single
import java.io.IOException
import java.util.ArrayDeque
import java.util.UUID
import org.kodein.di.generic.instance

/**
 * Holds per-run state in mutable fields, so each field is only meaningful within the current
 * createWork chain.
 */
class UploadFilesWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    /**
     * The DATA_ keys and NOTIFICATION_ENABLED are read from inputData, and the RESULT_ keys are
     * written to the success output.
     */
    companion object {
        const val DATA_JOB_ID = "data_job_id"
        const val DATA_TYPE = "data_type"
        const val NOTIFICATION_ENABLED = "notification_enabled"

        const val RESULT_JOB_ID = "result_job_id"
        const val RESULT_NOTIFICATION_ID = "result_notification_id"
    }

    /**
     * Stays null until getAttachments parses the input, then saveJob and buildResultData read it.
     */
    private var jobId: UUID? = null
    /**
     * Regenerated at the start of uploadFiles and replaced by the id each progress notification
     * returns, so the success and error notifications update that same notification.
     */
    private var notificationId = 0

    /**
     * Dependencies are injected by tag, and uploadFile picks among the three upload use cases by
     * attachment type.
     */
    private val getUploadJob: SingleUseCase<UploadJob, GetUploadJobParams> by instance(tag = "getUploadJobUseCase")
    private val createUploadJob: SingleUseCase<UploadJob, CreateUploadJobParams> by instance(tag = "createUploadJobUseCase")
    private val uploadPhoto: ObservableUseCase<UploadInfo> by instance(tag = "uploadPhotoUseCase")
    private val uploadVideo: ObservableUseCase<UploadInfo> by instance(tag = "uploadVideoUseCase")
    private val uploadDocument: ObservableUseCase<UploadInfo> by instance(tag = "uploadDocumentUseCase")
    private val newFeedStatePublisher: INewsFeedPublisher by instance()
    private val activitiesStatePublisher: IActivitiesStatePublisher by instance()
    private val messagePublisher: IMessagingPublisher by instance()
    private val fileHelper: IFileHelper by instance()

    /**
     * Holds the loaded job's dataJson, passed back unchanged when the job is saved.
     */
    private var dataJson: String = ""
    /**
     * Gates only the progress and success notifications, while the error notification is shown
     * regardless.
     */
    private var notificationEnabled: Boolean = true

    override fun createWork(): Single<Result> {
        // A missing key defaults to true.
        notificationEnabled = inputData.getBoolean(NOTIFICATION_ENABLED, true)
        val param = inputData

        return getAttachments(param)
            .flatMap(::uploadFiles)
            .flatMap(::mapToResult)
    }

    private fun getAttachments(data: Data): Single<List<FileInfo>> {
        return Single.fromCallable {
            // A missing or malformed id makes UUID.fromString throw inside fromCallable, so the
            // Single errors instead of crashing the worker.
            jobId = UUID.fromString(data.getString(DATA_JOB_ID))
            jobId?.let { uuid ->
                val params = GetUploadJobParams(uuid)
                // Blocks until the job loads, and a load failure surfaces as this Single's error.
                val job = getUploadJob.getSingle(params).blockingGet()

                dataJson = job.dataJson

                // A job with null attachments yields an empty list, which uploadFiles passes
                // straight to the success path.
                val attachments = job.attachments ?: emptyList()
                // The same type string, or "" when absent, is stamped onto every file.
                val type = data.getString(DATA_TYPE) ?: ""

                attachments.map {
                    FileInfo.Builder()
                        .attachment(it)
                        .type(type)
                        .build()
                }
            }
                ?: throw NullPointerException()
        }
    }

    /**
     * Drains the queue in order, blocking on each upload so only one runs at a time.
     */
    fun uploadFiles(files: List<FileInfo>): Single<List<Attachment>> {
        return Single.create { emitter ->
            val attachments = mutableListOf<Attachment>()

            val uploadList = ArrayDeque<FileInfo>()
            uploadList.addAll(files)

            // Counts only pending uploads, so with three attachments of which one already
            // succeeded this is 2, and the titles read "1 of 2" then "2 of 2".
            val numberOfUploads = uploadList.count { it.attachment != null && !it.attachment!!.isSuccess }

            // Advances only after a successful upload, giving the 1-based position shown in the
            // notification title.
            var count = 1
            var error = false

            val notificationsManager = NotificationsManager(applicationContext)
            notificationId = NotificationsManager.generateNotificationId()
            // When the work is stopped, the loop ends and the check below skips the success path,
            // so the emitter neither succeeds nor errors.
            while (!uploadList.isEmpty() && !isStopped && !error) {
                val fileInfo = uploadList.remove()
                val attachment = fileInfo.attachment
                if (attachment != null) {
                    if (!attachment.isSuccess) {
                        logDebug(attachment, "uploading file $attachment")
                        try {
                            if (!isStopped) {
                                if (notificationEnabled) {
                                    // Keeps the id the manager returns so later notifications
                                    // target it.
                                    notificationId = showUploadProgressNotification(
                                        count, numberOfUploads, notificationId, attachment, notificationsManager
                                    )
                                }

                                // Waits for the upload's final emission, and any thrown error,
                                // including an unknown type, lands in the catch below.
                                val uploadInfo = uploadFile(fileInfo).blockingGet()

                                // Copies the upload results onto the attachment so saveJob
                                // persists the url, size, stage and page count.
                                attachment.apply {
                                    isSuccess = uploadInfo.isSuccess
                                    progress = uploadInfo.progress
                                    url = uploadInfo.fileName
                                    mimeType = uploadInfo.mimeType
                                    thumbnail = uploadInfo.thumbnail
                                    stage = uploadInfo.stage
                                    fileSize = uploadInfo.fileSize
                                    pagesCount = uploadInfo.pagesCount
                                }
                                // Successful uploads and earlier successes share one list, kept in
                                // the job's original order.
                                attachments.add(attachment)

                                count++
                                val fileSize = attachment.fileSize
                                val pagesCount = attachment.pagesCount
                                logDebug(attachment, "uploadFileSuccess $attachment $fileSize $pagesCount")
                            }
                        } catch (exception: Exception) {
                            attachment.apply {
                                showRetry = false
                                // Uses the message of the exception's cause, falling back to a
                                // string resource when that cause or its message is null or blank.
                                this.error = getErrorMessage(exception.cause)
                            }
                            logError(attachment, "uploadFileError $attachment", exception)

                            // The Single is errored first, and the notification and reporting
                            // below still run afterwards.
                            if (!emitter.isDisposed) {
                                emitter.onError(exception)
                            }
                            // Ends the loop after the first failure, leaving any remaining files
                            // unattempted.
                            error = true

                            showErrorNotification(attachment, notificationId, notificationsManager)

                            newFeedStatePublisher.notifyCommentMediaUploadFailed(
                                fileInfo.attachment, exception
                            )
                            activitiesStatePublisher.notifyCommentMediaUploadFailed(
                                attachment = fileInfo.attachment, exception = exception
                            )
                            messagePublisher.notifyError(exception)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            FirebaseCrashlytics.getInstance().log(attachment.error)
                            InstabugLog.e(attachment.error)

                            Result.failure()
                        }
                    } else {
                        // Attachments that already succeeded are carried through untouched so the
                        // saved job keeps them.
                        attachments.add(attachment)
                    }
                }
            }

            // The success path runs only when every pending upload finished and the work was not
            // stopped.
            if (!isStopped && !error) {
                if (notificationEnabled) {
                    showUploadSuccessNotification(numberOfUploads, notificationId, notificationsManager)
                }
                // Saving, cleanup and emission all happen only while a subscriber is still
                // attached.
                if (!emitter.isDisposed) {
                    saveJob(jobId, attachments, dataJson)
                    cleanUpFilesFromCache(attachments)
                    emitter.onSuccess(attachments)
                }
            }
        }
    }

    /**
     * A null or unrecognised attachment type yields an IllegalArgumentException Single instead of
     * an upload.
     */
    private fun uploadFile(fileInfo: FileInfo): Single<UploadInfo> {
        return when (fileInfo.attachment?.type) {
            MediaModel.FILE_TYPE_IMAGE -> uploadPhoto(fileInfo)
            MediaModel.FILE_TYPE_VIDEO -> uploadVideo(fileInfo)
            MediaModel.FILE_TYPE_DOCUMENT -> uploadDocument(fileInfo)
            else -> null
        } ?: Single.error(IllegalArgumentException())
    }

    /**
     * lastOrError keeps only the final UploadInfo, so intermediate emissions are dropped, and an
     * empty stream errors.
     */
    private fun uploadPhoto(fileInfo: FileInfo): Single<UploadInfo> {
        return uploadPhoto.getObservable(
            buildParams(fileInfo.type, fileInfo.attachment)
        )
            .lastOrError()
    }

    private fun uploadVideo(fileInfo: FileInfo): Single<UploadInfo> {
        return uploadVideo.getObservable(
            buildParams(fileInfo.type, fileInfo.attachment)
        )
            .lastOrError()
    }

    private fun uploadDocument(fileInfo: FileInfo): Single<UploadInfo> {
        return uploadDocument.getObservable(
            buildParams(fileInfo.type, fileInfo.attachment)
        )
            .lastOrError()
    }

    /**
     * Packs the upload request under the keys "type" and "file" for the upload use cases.
     */
    private fun buildParams(type: String, attachment: Attachment?): Params {
        return Params(
            "type" to type,
            "file" to attachment
        )
    }

    /**
     * Blocks until the job, now holding the updated attachments, is stored under the same id.
     */
    private fun saveJob(jobId: UUID?, attachments: List<Attachment>, dataJson: String) {
        createUploadJob.getSingle(
            CreateUploadJobParams(jobId, attachments, dataJson)
        )
            .blockingGet()
    }

    /**
     * Wraps the output data in a success Result.
     */
    fun mapToResult(attachments: List<Attachment>): Single<Result> {
        return Single.just(Result.success(buildResultData(attachments)))
    }

    private fun buildResultData(attachments: List<Attachment>): Data {
        // A null jobId is stored as a null string value.
        return Data.Builder()
            .putString(RESULT_JOB_ID, jobId?.toString())
            .putInt(RESULT_NOTIFICATION_ID, notificationId)
            .build()
    }

    /**
     * Loading the thumbnail can throw, and that aborts the whole run through the catch in
     * uploadFiles.
     */
    @Throws(IOException::class)
    private fun showUploadProgressNotification(
        currentUpload: Int,
        numberOfUploads: Int,
        notificationId: Int,
        attachment: Attachment,
        notificationsManager: NotificationsManager
    ): Int {

        // For images and videos maxProgress is 0, while for documents it is the upload count with
        // progress currentUpload - 1, so the second of three documents shows 1 of 3.
        val isIndeterminate = attachment.type == MediaModel.FILE_TYPE_IMAGE || attachment.type == MediaModel.FILE_TYPE_VIDEO

        val thumbnail: Bitmap? =
            if (attachment.type == MediaModel.FILE_TYPE_IMAGE)
                // Images are decoded from their uri, and for videos a frame is taken from the
                // file.
                MediaStore.Images.Media.getBitmap(applicationContext.contentResolver, attachment.uri)
            else if (attachment.type == MediaModel.FILE_TYPE_VIDEO) {
                MediaMetadataRetriever().run {
                    setDataSource(applicationContext, attachment.uri)
                    frameAtTime
                }
            } else null

        val title = "Uploading attachment $currentUpload of $numberOfUploads"
        return notificationsManager.showNotification(
            title = title,
            channelId = "upload_attachments_channel",
            priority = 1,
            notificationId = notificationId,
            isOngoing = true,
            showProgress = true,
            maxProgress = if (isIndeterminate) 0 else numberOfUploads,
            progress = currentUpload - 1,
            hasBigPicture = thumbnail != null,
            bigPicture = thumbnail,
            bigPictureSummary = title
        )
    }

    /**
     * Reuses the progress notification's id, so this replaces the progress notification.
     */
    private fun showUploadSuccessNotification(numberOfUploads: Int, notificationId: Int, notificationsManager: NotificationsManager) {
        notificationsManager.showNotification(
            title = "Uploaded $numberOfUploads attachments",
            message = "Tab for details",
            channelId = "upload_attachments_channel",
            notificationId = notificationId
        )
    }

    /**
     * Shows the attachment's error text as expanded big text under the same id.
     */
    private fun showErrorNotification(attachment: Attachment, notificationId: Int, notificationsManager: NotificationsManager) {
        notificationsManager.showNotification(
            title = "Error uploading ${attachment.name}",
            channelId = "upload_attachments_channel",
            notificationId = notificationId,
            isError = true,
            hasBigText = true,
            bigText = attachment.error
        )
    }

    /**
     * Falls back to a generic resource string when there is no usable message.
     */
    private fun getErrorMessage(throwable: Throwable?) =
        throwable?.message?.takeIf { it.isNotBlank() }
            ?: applicationContext.getString(R.string.an_error_has_occured_please_try_again)

    // Deletes captured media files from the device once they have been uploaded
    private fun cleanUpFilesFromCache(attachments: List<Attachment>) {
        // Deletion happens only while WRITE_EXTERNAL_STORAGE is granted, and otherwise captured
        // files remain on the device.
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            attachments.forEach { attachment ->
                if (attachment.isCaptured) {
                    attachment.uri?.let {
                        // The file is checked for existence before deletion is attempted, and the
                        // isCaptured flag is passed along to resolve it.
                        if (fileHelper.getFile(it, attachment.isCaptured).exists()) {
                            fileHelper.deleteMultiMediaFileByUri(it, attachment.type)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a broadcast to CancelWorkBroadcastReceiver carrying the notification id and this
     * work's id.
     */
    private fun buildCancelIntent(notificationId: Int): PendingIntent {
        val bFilePathIntent = Intent(applicationContext, CancelWorkBroadcastReceiver::class.java)
        bFilePathIntent.action = "eu.soldebex.android.app.common.workers.actions.CANCEL"
        bFilePathIntent.putExtras(bundleOf(
                "notification_id" to notificationId,
                "work_id" to this.id.toString()
        ))
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // replaces its extras.
        return PendingIntent.getBroadcast(applicationContext, 0, bFilePathIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
