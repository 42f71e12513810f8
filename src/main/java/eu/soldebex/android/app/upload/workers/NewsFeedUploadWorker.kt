/*
 * Uploads the attachments of a news feed post in the background, one at a time, and after each
 * successful upload sends the post again with the attachments uploaded so far. createWork reads
 * the stored upload job to get the serialized AddPostRequest and its attachment list. uploadFiles
 * then works through them, picking the photo, video or document use case by attachment type and
 * blocking on each result, while doWork rebuilds the request and calls the add/edit use case.
 * Progress, error and summary notifications go through NotificationsManager, and the progress
 * notification is also used for setForegroundAsync. getAttachments sets jobId, dataJson,
 * notificationId and isDraft, which uploadFiles and doWork read later, so it has to run first.
 */
package eu.soldebex.android.app.upload.workers

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.instabug.library.logging.InstabugLog
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.AddPostRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.CreateUploadJobParams
import com.soldebex.domain.jobs.DeleteUploadJobParams
import com.soldebex.domain.jobs.GetUploadJobParams
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.params.AddEditNewsFeedPostParams
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.CancelWorkBroadcastReceiver
import eu.soldebex.android.app.common.workers.KodeinRxWorker
import eu.soldebex.android.app.notifications.manager.NotificationsManager
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.data.utils.UriTypeHierarchyAdapter
import io.reactivex.Single
import java.io.IOException
import java.util.ArrayDeque
import java.util.UUID
import org.kodein.di.generic.instance

/**
 * Coroutine-free worker: every step blocks with blockingGet inside the Single that createWork
 * returns, so each upload and post call finishes before the next one starts.
 */
class NewsFeedUploadWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    /**
     * Keys for the worker's input Data and for the output Data built by buildResultData.
     */
    companion object {
        const val RESULT_JOB_ID = "result_job_id"
        const val RESULT_NOTIFICATION_ID = "result_notification_id"

        /**
         * Read in createWork with a default of true, so the summary notification is shown unless
         * the caller turns it off.
         */
        const val NOTIFICATION_ENABLED = "notification_enabled"
        const val IS_EDIT = "is_edit"

        /**
         * DATA_JOB_ID must hold a UUID string: UUID.fromString throws on a null or malformed
         * value, which makes the whole Single fail before any upload starts.
         */
        const val DATA_JOB_ID = "data_job_id"
        const val DATA_TYPE = "data_type"
    }

    /**
     * Set by getAttachments and read by buildResultData and deleteJob; while it is null, deleteJob
     * does nothing and yields null.
     */
    private var jobId: UUID? = null

    /**
     * Taken from the stored job, so the progress and summary notifications share one id and each
     * replaces the previous one.
     */
    private var notificationId: Int = 0

    /**
     * isDraft comes from the stored request. isAttachmentFailed is set in the catch of uploadFiles
     * and never cleared, so after one failure every later doWork call keeps the post as a draft.
     */
    private var isDraft = false
    private var isAttachmentFailed = false
    private var postRequest: AddPostRequest? = null

    // The followings two use cases related to jobs
    private val getUploadJob: SingleUseCase<UploadJob, GetUploadJobParams> by instance(tag = "getUploadJobUseCase")
    private val createUploadJob: SingleUseCase<UploadJob, CreateUploadJobParams> by instance(tag = "createUploadJobUseCase")

    // The another three use cases related to uploading files
    private val uploadPhoto: ObservableUseCase<UploadInfo> by instance(tag = "uploadPhotoUseCase")
    /**
     * Each upload use case emits UploadInfo updates, and only the last emission is used, through
     * lastOrError.
     */
    private val uploadVideo: ObservableUseCase<UploadInfo> by instance(tag = "uploadVideoUseCase")
    private val uploadDocument: ObservableUseCase<UploadInfo> by instance(tag = "uploadDocumentUseCase")

    /**
     * Receives post-created and media-failure events from both uploadFiles and doWork.
     */
    private val newFeedStatePublisher: INewsFeedPublisher by instance()

    private val activitiesStatePublisher: IActivitiesStatePublisher by instance()



    // Use case that calls the API to add or edit the post
    private val addEditPost: BaseSingleUseCase<AddPostResult, AddEditNewsFeedPostParams> by instance(
        tag = "addEditNewsFeedPost"
    )

    /**
     * Subscribed without waiting in deleteJob(), so the job record is removed asynchronously.
     */
    private val deleteJob: CompletableUseCase<DeleteUploadJobParams> by instance(tag = "deleteUploadJobUseCase")

    /**
     * Used after the loop to check for and delete files the app captured itself.
     */
    private val fileHelper: IFileHelper by instance()


    /**
     * JSON of the stored AddPostRequest; doWork parses it again on every call instead of reusing
     * postRequest.
     */
    private var dataJson: String = ""

    private var notificationEnabled = true

    /**
     * Holds the server message from the last add/edit call. It is passed to notifyPostCreated when
     * the final attachment fails, so it stays empty if no call has succeeded yet.
     */
    private var successMessage = ""

    override fun onStopped() {
        super.onStopped()
        logDebug("OnStopped called")
    }

    /**
     * Pipeline: read the job into FileInfo entries, upload them, then turn the uploaded list into
     * a success Result with the job and notification ids.
     */
    override fun createWork(): Single<Result> {
        notificationEnabled = inputData.getBoolean(NOTIFICATION_ENABLED, true)
        logDebug("NotificationID: $notificationId")
        return getAttachments(inputData)
            .flatMap {
                uploadFiles(it)
            }
            .flatMap {
                mapToResult(it)
            }
    }

    /**
     * Wrapped in fromCallable, so the blocking job lookup runs only when the Single is subscribed,
     * on that subscriber's thread.
     */
    private fun getAttachments(data: Data): Single<List<FileInfo>> {
        return Single.fromCallable {
            //This is the uploading jobID
            val id = UUID.fromString(data.getString(DATA_JOB_ID))
            jobId = id

            if (id != null) {
                // Get the job details
                val job = getUploadJob.getSingle(GetUploadJobParams(id)).blockingGet()
                dataJson = job.dataJson
                val builder = GsonBuilder()

                // The Uri adapter is needed because AddPostRequest contains Uri fields that plain
                // Gson cannot rebuild.
                builder.registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())

                val gson = builder.create()
                val justJob = gson.fromJson(dataJson, AddPostRequest::class.java)
                postRequest = justJob
                // Gson can return null for an empty JSON document; isDraft then falls back to
                // false.
                isDraft = justJob?.isDraft ?: false
                notificationId = job.notificationID

                // Retrieve the attachments from the job
                val attachments = job.attachments ?: listOf()
                // The same DATA_TYPE value is attached to every file, and buildParams passes it on
                // as the "type" parameter.
                val type = data.getString(DATA_TYPE) ?: ""
                attachments.map {
                    FileInfo.Builder().attachment(it).type(type).build()
                }
            } else {
                null
            }

        }
    }




    /**
     * lastOrError drops the progress emissions and keeps the final UploadInfo; if the observable
     * completes without emitting, the Single fails with NoSuchElementException.
     */
    private fun uploadPhoto(fileInfo: FileInfo): Single<UploadInfo> {
        val uploadInfo = uploadPhoto.getObservable(buildParams(fileInfo.type, fileInfo.attachment))
        return uploadInfo.lastOrError()
    }

    private fun uploadVideo(fileInfo: FileInfo): Single<UploadInfo> {
        val uploadInfo = uploadVideo.getObservable(buildParams(fileInfo.type, fileInfo.attachment))
        return uploadInfo.lastOrError()
    }

    private fun uploadDocument(fileInfo: FileInfo): Single<UploadInfo> {
        val uploadInfo =
            uploadDocument.getObservable(buildParams(fileInfo.type, fileInfo.attachment))
        return uploadInfo.lastOrError()
    }

    /**
     * The upload use cases read their input from the "type" and "file" keys.
     */
    private fun buildParams(type: String, attachment: Attachment?): Params {
        return Params("type" to type, "file" to attachment)
    }

    /**
     * Drains a queue of FileInfo until it is empty or the worker is stopped. Uploads that are
     * already finished are kept as they are, new uploads are made and posted one by one, and
     * failures are recorded on the attachment and reported without ending the loop. When the loop
     * ends, the captured local files are deleted and the list of uploaded attachments is emitted.
     */
    internal fun uploadFiles(files: List<FileInfo>): Single<List<Attachment>> {
        return Single.create { emitter ->
            val uploadedAttachments = mutableListOf<Attachment>()
            val successAttachments = mutableListOf<Attachment>()
            val pendingUploads = ArrayDeque<FileInfo>()
            pendingUploads.addAll(files)

            // Count the attachments that still have to be uploaded
            val numberOfUploads = pendingUploads.count { it.attachment?.isSuccess == false }

            // Advances only after a successful upload, so a file that fails leaves the number
            // unchanged for the next file.
            var count = 1
            val notificationManager  = NotificationsManager(applicationContext)
            // isStopped is checked on each pass, so cancelling prevents further uploads but does
            // not interrupt the blocking upload already running.
            while (pendingUploads.isNotEmpty() && !isStopped) {
                val fileInfo = pendingUploads.remove()
                // Entries without an attachment are dropped and are neither uploaded nor counted.
                val attachment = fileInfo.attachment ?: continue
                // Already uploaded attachments are kept without uploading again, so a re-run job
                // skips finished files.
                if (attachment.isSuccess) {
                    uploadedAttachments.add(attachment)
                    continue
                }

                try {
                    if (isStopped) continue
                    // The callback promotes the worker to a foreground service with this same
                    // notification, which lets long uploads keep running.
                    showUploadProgressNotification(count,
                        numberOfUploads,
                        notificationId,
                        attachment,
                        notificationManager
                    ) { id, notification ->
                        setForegroundAsync(ForegroundInfo(id, notification))
                    }
                    // blockingGet rethrows upload errors, including the IllegalArgumentException
                    // for an unknown type, so they end up in the catch below.
                    val uploadInfo = uploadFile(fileInfo).blockingGet()

                    // Update job attachment details
                    attachment.isSuccess = uploadInfo.isSuccess
                    attachment.progress = uploadInfo.progress
                    attachment.url = uploadInfo.fileName
                    attachment.mimeType = uploadInfo.mimeType
                    attachment.thumbnail = uploadInfo.thumbnail
                    attachment.stage = uploadInfo.stage
                    attachment.hasID = false

                    successAttachments.add(attachment)
                    uploadedAttachments.add(attachment)

                    // Increment notification for next file uploaded
                    count += 1
                    // The post is sent after every successful upload, with lastAttachment true
                    // only when the queue is now empty. An add/edit error thrown here is also
                    // handled by the catch below.
                    val result = doWork(uploadedAttachments, dataJson, pendingUploads.isEmpty()).blockingGet()
                } catch (exception: Exception) {
                    attachment.logDebug("$isStopped")
                    // Marks the whole run as failed, so doWork keeps the post as a draft from now
                    // on.
                    isAttachmentFailed = true
                    attachment.showRetry = false
                    // When the failed file was the last one, listeners still get the post-created
                    // event with the last server message.
                    if (pendingUploads.isEmpty()) {
                        newFeedStatePublisher.notifyPostCreated(successMessage)
                        deleteJob()
                    }
                    // Uses the message of the exception's cause, because blockingGet wraps checked
                    // errors. It falls back to a localized generic text.
                    attachment.error = getErrorMessage(exception.cause)
                    attachment.logError("uploadFileError $attachment" , exception)
                    showErrorNotification(
                        attachment,
                        NotificationsManager.generateNotificationId(),
                        notificationManager
                    )
                    // Both publishers receive the failure, so news feed and activities screens can
                    // each react.
                    newFeedStatePublisher.notifyCommentMediaUploadFailed(fileInfo.attachment, exception)
                    activitiesStatePublisher.notifyCommentMediaUploadFailed(fileInfo.attachment, exception)
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    FirebaseCrashlytics.getInstance().log(attachment.error)
                    InstabugLog.e(attachment.error)
                }
            }

            // The summary compares successes with the expected count, for example "Uploaded 2
            // attachments of 3" when one upload failed.
            if (notificationEnabled) {
                showUploadSuccessNotification(
                    numberOfUploads,
                    successAttachments.size,
                    notificationId,
                    notificationManager
                )
            }
            // Nothing is emitted once the subscriber has disposed. Captured files are deleted only
            // when write storage permission is granted and the file still exists on disk.
            if (!emitter.isDisposed) {
                if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    uploadedAttachments.forEach { attachmentModel ->
                        if (attachmentModel.isCaptured) {
                            val uri = attachmentModel.uri
                            if (uri != null && fileHelper.getFile(uri, attachmentModel.isCaptured).exists()) {
                                fileHelper.deleteMultiMediaFileByUri(
                                    uri,
                                    attachmentModel.type
                                )
                            }
                        }
                    }
                }
                emitter.onSuccess(uploadedAttachments)
            }
        }
    }

    /**
     * Chooses the upload use case by attachment type; a missing attachment or any other type gives
     * an IllegalArgumentException error.
     */
    private fun uploadFile(fileInfo: FileInfo): Single<UploadInfo> {
        return fileInfo.attachment?.let { attachment ->
            if (attachment.type == MediaModel.FILE_TYPE_IMAGE) {
                uploadPhoto(fileInfo)
            } else if (attachment.type == MediaModel.FILE_TYPE_VIDEO) {
                uploadVideo(fileInfo)
            } else if (attachment.type == MediaModel.FILE_TYPE_DOCUMENT) {
                uploadDocument(fileInfo)
            } else {
                Single.error(IllegalArgumentException())
            }
        } ?: Single.error(IllegalArgumentException())
    }

    private fun saveJob(jobId: UUID, attachments: MutableList<Attachment>, dataJson: String) {
        createUploadJob.getSingle(
            CreateUploadJobParams(
                id = jobId,
                attachments = attachments,
                data = dataJson
            )
        ).blockingGet()
    }
    override fun getForegroundInfoAsync(): ListenableFuture<ForegroundInfo> {
        return super.getForegroundInfoAsync()
    }

    /**
     * Always a success: failed attachments are reported through notifications and publishers, not
     * through the work Result.
     */
    internal fun mapToResult(attachments: List<Attachment>): Single<Result> {
        return Single.just(Result.success(buildResultData(attachments)))
    }

    /**
     * A null jobId is stored as a null string value under RESULT_JOB_ID.
     */
    private fun buildResultData(attachments: List<Attachment>): Data {
        val resultJobId = jobId?.toString()
        return Data.Builder()
            .putString(RESULT_JOB_ID, resultJobId)
            .putInt(RESULT_NOTIFICATION_ID, notificationId)
            .build()
    }

    /**
     * Builds a thumbnail for the big-picture style: images are decoded through MediaStore and
     * videos use the frame that MediaMetadataRetriever returns. Any IOException from the decode
     * reaches the caller's catch. Progress is currentUpload - 1 of numberOfUploads, so "2 of 3"
     * shows the bar at one third while the second file uploads.
     */
    @Throws(IOException::class)
    private fun showUploadProgressNotification(
        currentUpload: Int,
        numberOfUploads: Int,
        notificationId: Int,
        attachment: Attachment,
        notificationsManager: NotificationsManager,
        onNotification: (Int, Notification) -> Unit = { _, _ -> }
    ): Int {
        val isMedia = attachment.type == MediaModel.FILE_TYPE_IMAGE ||
                attachment.type == MediaModel.FILE_TYPE_VIDEO
        val bitmap: Bitmap? = if (attachment.type == MediaModel.FILE_TYPE_IMAGE) {
            MediaStore.Images.Media.getBitmap(applicationContext.contentResolver, attachment.uri)
        } else if (attachment.type == MediaModel.FILE_TYPE_VIDEO) {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(applicationContext, attachment.uri)
            retriever.frameAtTime
        } else {
            null
        }
        val message = "Uploading attachment $currentUpload of $numberOfUploads"
        // Filled in by the manager with the notification it has built
        var notification = Notification()
        val generatedNotificationId = notificationsManager.showNotification(
            title = message,
            channelId = "upload_attachments_channel",
            priority = 1,
            notificationId = notificationId,
            isOngoing = true,
            showProgress = true,
            onlyAlertOnce = true,
            maxProgress = numberOfUploads,
            progress = currentUpload - 1,
            hasBigPicture = isMedia,
            bigPicture = bitmap,
            bigPictureSummary = message,
            onNotificationCreated = { notification = it }
        )
        // Gives the caller the id and notification the manager actually used, which uploadFiles
        // passes to ForegroundInfo.
        onNotification(generatedNotificationId, notification)
        return generatedNotificationId
    }

    /**
     * Uses the same id as the progress notification, so this non-ongoing summary replaces it when
     * the loop ends.
     */
    private fun showUploadSuccessNotification(
        numberOfUploads: Int,
        uploadedNumber: Int,
        notificationId: Int,
        notificationsManager: NotificationsManager
    ) {
        notificationsManager.showNotification(
            title = "Uploaded $uploadedNumber attachments of $numberOfUploads",
            message = "Tab for details",
            channelId = "upload_attachments_channel",
            priority = 1,
            notificationId = notificationId,
            isOngoing = false,
            showProgress = false,
            onlyAlertOnce = false
        )
    }

    /**
     * The error text goes into the big-text style so long server messages are shown in full.
     */
    private fun showErrorNotification(
        attachment: Attachment,
        notificationId: Int,
        notificationsManager: NotificationsManager
    ) {
        notificationsManager.showNotification(
            title = "Error uploading ${attachment.name}",
            channelId = "upload_attachments_channel",
            priority = 1,
            notificationId = notificationId,
            isOngoing = false,
            showProgress = false,
            onlyAlertOnce = false,
            hasBigText = true,
            bigText = attachment.error
        )
    }

    /**
     * A null, empty or blank message falls back to the string resource.
     */
    private fun getErrorMessage(throwable: Throwable?): String {
        return throwable?.message?.takeIf { it.isNotBlank() }
            ?: applicationContext.getString(R.string.an_error_has_occured_please_try_again)
    }

    private fun buildCancelIntent(notificationId: Int): PendingIntent {
        val intent = Intent(applicationContext, CancelWorkBroadcastReceiver::class.java)
        intent.action = "eu.soldebex.android.app.common.workers.actions.CANCEL"
        intent.putExtras(bundleOf("notification_id" to notificationId, "work_id" to id.toString()))
        return PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * Rebuilds the stored request with the attachments uploaded so far and sends it through the
     * add/edit use case. On success it swaps the caller's list for the media the server returned.
     * After the last attachment it also publishes the success message and deletes the job.
     */
    fun doWork(attachments: MutableList<Attachment>,
               dataJson: String,
               lastAttachment : Boolean) : Single<Result> {
        // The post stops being a draft only when it was not a draft, this is the last attachment,
        // and no upload has failed. For example, the final call after a failure still sends
        // isDraft true.
        var isDraftTemporary = true
        if(!isDraft && lastAttachment && !isAttachmentFailed) {
            isDraftTemporary = false
        }
        val builder = GsonBuilder()

        builder.registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())

        val gson = builder.create()
        val justJob = gson.fromJson(dataJson, AddPostRequest::class.java)
        // If the JSON parses to null, no request is built and the method returns success without
        // calling the API.
        val newsFeedDataModel = justJob?.let {
            AddPostRequest.Builder()
                .postId(it.postId)
                .body(it.body)
                .instituteId(it.instituteId)
                .author(it.author)
                .recipients(it.recipients)
                .isNewPost(false)
                .attachments(mapAttachmentsToMedia(attachments))
                .isZoomMeeting(it.isZoomMeeting)
                .inspirationIDs(it.inspirationIDs)
                .isDraft(isDraftTemporary)
                .isCommentsEnabled(it.isCommentsEnabled)
                .postCurriculums(it.postCurriculums)
                .build()
        }
        logDebug("add/edit post $newsFeedDataModel")

        val single: Single<Result>? =
            newsFeedDataModel?.let { dataModel ->
                addEditPost.getSingle(AddEditNewsFeedPostParams(dataModel))
                    .doOnSuccess {
                        logDebug("Success")
                        // Replaces the contents of the caller's list with the server's media, so
                        // the next call sends the attachments as the server stored them.
                        attachments.clear()
                        // The returned post must be a NewsFeedPostItemModel; any other type throws
                        // ClassCastException, which fails this Single.
                        attachments.addAll(mapMediaToAttachments((it.post as NewsFeedPostItemModel).newsFeed.media))
                        if (lastAttachment) {
                            successMessage = it.message
                            newFeedStatePublisher.notifyPostCreated(successMessage)
                        }
                    }
                    .flatMap {
                        // Only the last call deletes the stored job; earlier calls keep it.
                        if (lastAttachment) deleteJob() else Single.just(Result.success())
                    }
                    .doOnError {
                        logDebug("OnErrorOfNewsFeedEdit")
                    }
                    .flatMap {
                        // Turns every successful path, including the null that deleteJob can emit,
                        // into a plain success.
                        Single.just(Result.success())
                    }
            }

        return single ?: Single.just(Result.success())
    }

    /**
     * Attachments uploaded in this run have hasID cleared, so they are sent without an id; media
     * returned by the server keeps its id.
     */
    private fun mapAttachmentsToMedia(attachments: MutableList<Attachment>): List<MediaModel> {
        return attachments.map {
            MediaModel.Builder()
                .name(it.name)
                .mimeType(it.mimeType)
                .url(it.url)
                .fileType(it.type)
                .thumbnail(it.thumbnail)
                .id(if (it.hasID) it.id.toString() else "")
                .build()
        }
    }

    /**
     * The media id string is parsed with toInt, so a non-numeric id throws NumberFormatException
     * inside doOnSuccess and fails the add/edit Single.
     */
    private fun mapMediaToAttachments(attachments: List<MediaModel>): MutableList<Attachment> {
        return attachments.map {
            Attachment.Builder()
                .name(it.name)
                .mimeType(it.mimeType)
                .url(it.url)
                .type(it.fileType)
                .thumbnail(it.thumbnailUrl)
                .id(it.id.toInt())
                .build()
        }.toMutableList()
    }

    /**
     * Starts the delete without waiting for it and reports success right away. It emits null when
     * jobId is null, and the flatMap in doWork turns that into a plain success.
     */
    internal fun deleteJob(): Single<Result?> {
        return Single.fromCallable {
            jobId?.let {
                deleteJob.getCompletable(DeleteUploadJobParams(it)).subscribe()

                Result.success()
            } ?: null
        }
    }
}
