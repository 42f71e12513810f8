/*
 * Runs as a WorkManager Rx worker that uploads the attachments of a stored upload job one at a
 * time and, after each upload, sends the observation or assessment request rebuilt from the job's
 * JSON, so the request on the server gains attachments as they arrive. createWork chains three
 * steps: getAttachments loads the job and fills jobId, notificationId, dataJson, postRequest and
 * isDraft; uploadFiles drains a queue calling uploadFile and then doWork per file; mapToResult
 * packs the job id and notification id into the output Data. doWork picks updateObservation,
 * updateAssessment or updateTwoYearsAssessment from the input type and status, and on the last
 * attachment these notify observationPublisher and delete the job. The shared fields must be
 * filled by getAttachments before uploadFiles and doWork read them, which the flatMap order
 * guarantees. Progress, success and error notifications go through NotificationsManager, and the
 * progress one also puts the worker in the foreground.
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
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.instabug.library.logging.InstabugLog
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.CreateUploadJobParams
import com.soldebex.domain.jobs.DeleteUploadJobParams
import com.soldebex.domain.jobs.GetUploadJobParams
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.android.app.common.workers.CancelWorkBroadcastReceiver
import eu.soldebex.android.app.common.workers.KodeinRxWorker
import eu.soldebex.android.app.notifications.manager.NotificationsManager
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.data.utils.UriTypeHierarchyAdapter
import io.reactivex.Single
import java.util.ArrayDeque
import java.util.UUID
import org.kodein.di.generic.instance

/**
 * Keeps per-run state in mutable fields that later steps of the chain read, so the steps of one
 * run share this instance.
 */
class ChildDevelopmentUploadWorker(
    context: Context,
    workerParams: WorkerParameters
) : KodeinRxWorker(context, workerParams) {

    /**
     * Keys for input and output Data plus integer codes: the TYPE_OBSERVATION, TYPE_ASSESSMENT and
     * TYPE_TWO_YEARS_ASSESSMENT codes are read from DATA_OBSERVATION_TYPE, and TYPE_PENDING,
     * TYPE_PUBLISHED and TYPE_UPDATE are read from DATA_OBSERVATION_STATUS.
     */
    companion object {

        const val DATA_JOB_ID = "data_job_id"
        const val DATA_OBSERVATION_TYPE = "data_observation_type"
        const val DATA_TYPE = "data_type"
        const val DATA_OBSERVATION_STATUS = "data_observation_status"
        const val DATA_INSTITUTE_ID = "data_institute_id"
        const val DATA_ASSESSMENT_ID = "data_assessment_id"
        const val DATA_OBSERVATION_ID = "data_observation_id"
        const val RESULT_JOB_ID = "result_job_id"
        const val RESULT_NOTIFICATION_ID = "result_notification_id"
        const val NOTIFICATION_ENABLED = "notification_enabled"
        /**
         * getAttachments and uploadFiles use the literal 3 as the default type, equal to this
         * value, so a missing type is treated as an observation.
         */
        const val TYPE_OBSERVATION = 3
        const val TYPE_ASSESSMENT = 4
        const val TYPE_TWO_YEARS_ASSESSMENT = 5
        const val IS_HDLH = "is_hdlh"
        /**
         * TYPE_PENDING is the default status in doWork, so without DATA_OBSERVATION_STATUS every
         * send goes out with sendDirectly false.
         */
        const val TYPE_PUBLISHED = 1
        const val TYPE_UPDATE = 2
        const val TYPE_PENDING = 0
    }

        /**
         * Resolved lazily by tag from the Kodein container; updateTwoYearsAssessment emits a plain
         * String, while the other two emit an AddPostResult whose message is used.
         */
        private val updateAssessment: SingleUseCase<AddPostResult> by instance("updateAssessment")
        private val updateObservationDetailsUseCase: SingleUseCase<AddPostResult> by instance("updateObservation")
        private val updateTwoYearsAssessment: SingleUseCase<String> by instance("updateTwoYearAssessment")
        /**
         * Loads the persisted UploadJob by id, giving the notification id, JSON payload and
         * attachment list used in getAttachments.
         */
        private val getUploadJob: com.soldebex.domain.base.v2.SingleUseCase<UploadJob, GetUploadJobParams> by instance("getUploadJobUseCase")
        private val createUploadJob: com.soldebex.domain.base.v2.SingleUseCase<UploadJob, CreateUploadJobParams> by instance("createUploadJobUseCase")
        /**
         * Each upload use case emits a stream of UploadInfo; the wrappers below keep only its
         * final emission.
         */
        private val uploadPhoto: ObservableUseCase<UploadInfo> by instance("uploadPhotoUseCase")
        private val uploadVideo: ObservableUseCase<UploadInfo> by instance("uploadVideoUseCase")
        private val uploadDocument: ObservableUseCase<UploadInfo> by instance("uploadDocumentUseCase")
        /**
         * Converts the observation model view into the request body that updateObservation sends.
         */
        private val addPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest> by instance("publishedObservationMapper")
        /**
         * Removes the persisted job; run through deleteJob() from onStopped, from uploadFiles and
         * from the update methods.
         */
        private val deleteJob: CompletableUseCase<DeleteUploadJobParams> by instance("deleteUploadJobUseCase")
        private val observationPublisher: IChildDevelopmentStatusPublisher by instance()
        private val fileHelper: IFileHelper by instance()

    /**
     * Set in getAttachments from DATA_JOB_ID and read by deleteJob and buildResultData.
     */
    private var jobId: UUID? = null
    /**
     * Taken from the stored job and reused for the progress notification, its ForegroundInfo and
     * the final success notification, so each replaces the previous one.
     */
    private var notificationId: Int = 0
    /**
     * Holds an AddObservationRequestModelView or AddChildAssessmentRequest according to
     * DATA_OBSERVATION_TYPE; doWork casts it back and mutates it on every call.
     */
    private var postRequest: Any? = null
    private var dataJson = ""
    /**
     * Draft flag of the stored request; when true every send stays a draft and a published send
     * never goes out directly.
     */
    private var isDraft = false
    /**
     * Set on the first failed upload and never reset, so every later doWork call in this run keeps
     * the request a draft.
     */
    private var isAttachmentFailed = false
    /**
     * Read from NOTIFICATION_ENABLED with default true; when false no progress or success
     * notification is shown and setForegroundAsync is not called, though error notifications still
     * appear.
     */
    private var notificationEnabled = true
    /**
     * Message of the last successful update call; handed to the publisher when the final
     * attachment fails, and still empty if no update has succeeded.
     */
    var successMessage = ""


    /**
     * Read before the chain runs because uploadFiles checks it for each file.
     */
    override fun createWork(): Single<Result> {
        notificationEnabled = getInputData().getBoolean(NOTIFICATION_ENABLED, true)
        // The steps run strictly in sequence, so the fields loaded in the first are ready for the
        // later ones.
        return getAttachments(inputData)
                .flatMap { files -> uploadFiles(files) }
                .flatMap { attachments -> mapToResult(attachments) }
    }


    /**
     * Besides the base handling, cancels this work by id and removes the stored job, ignoring both
     * success and error of that removal.
     */
    override fun onStopped() {
        super.onStopped()
        logDebug(this, "OnStopped called")
        WorkManager.getInstance(applicationContext).cancelWorkById(id)
        deleteJob().subscribe({}, {})
        }

    /**
     * Parses DATA_JOB_ID, loads the job inside the callable, parses its JSON into postRequest and
     * wraps each stored attachment in a FileInfo carrying the DATA_TYPE string, or an empty string
     * when absent; a job with null attachments yields an empty list.
     */
    private fun getAttachments(data: Data): Single<List<FileInfo>?> =
            Single.fromCallable {
                UUID.fromString(data.getString(DATA_JOB_ID)).let {
                    jobId = it
                    if (it != null) {
                        // Blocks because the callable must return the list directly; it runs on
                        // whichever scheduler subscribes to this Single.
                        val job = getUploadJob.getSingle(GetUploadJobParams(it)).blockingGet()
                        notificationId = job.notificationID
                        dataJson = job.dataJson

                        // Any type other than the three known codes leaves postRequest null and
                        // isDraft false.
                        when (inputData.getInt(DATA_OBSERVATION_TYPE, 3)) {
                            TYPE_OBSERVATION -> {

                                // The custom adapter is registered so Uri fields in the stored
                                // JSON can be restored.
                                val gson= GsonBuilder()
                                        .registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
                                        .create()
                                val request= gson
                                        .fromJson(dataJson, AddObservationRequestModelView::class.java)
                                postRequest = request
                                isDraft = request.isDraft
                            }
                            TYPE_ASSESSMENT, TYPE_TWO_YEARS_ASSESSMENT -> {

                                val gson= GsonBuilder()
                                        .registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
                                        .create()
                                val request= gson
                                        .fromJson(dataJson, AddChildAssessmentRequest::class.java)
                                postRequest = request
                                isDraft = request.isDraft
                            }
                        }

                        // Example: a job with two attachments and no DATA_TYPE input gives two
                        // FileInfo objects, each with type "".
                        job.attachments?.let {
                            it.map {
                                FileInfo.Builder()
                                    .attachment(it)
                                    .type(data.getString(DATA_TYPE) ?: "")
                                    .build()
                            }
                        } ?: emptyList()
                    } else
                        null
                }
            }

    /**
     * Uploads attachments in queue order on the subscribing thread, blocking per file, and after
     * each success sends the whole list gathered so far through doWork, so the request grows one
     * attachment at a time. Attachments already marked isSuccess are not uploaded again but are
     * kept in the list. Exceptions inside the per-file try are caught, reported and the loop moves
     * on; the emitted list holds only the attachments that ended up successful.
     */
    internal fun uploadFiles(files: List<FileInfo>?): Single<List<Attachment>> =
        Single.create { emitter ->
            val tempAttachments = mutableListOf<Attachment>()
            val uploadedAttachments = mutableListOf<Attachment>()
            val toUpload: ArrayDeque<FileInfo> = ArrayDeque()
            toUpload.addAll(files!!)
            // Counts only attachments still to upload; e.g. three attachments, one already
            // successful, gives 2, used as the total in the notifications.
            val notificationsNumber = toUpload.count { it.attachment?.isSuccess == false }

            val notificationsManager = NotificationsManager(applicationContext)
            // One-based index shown in the progress text; it only advances after a successful
            // upload, so after a failure the next file shows the same number.
            var currentUpload = 1


            while (!toUpload.isEmpty()) {
                // Taken off the queue first so toUpload.isEmpty() afterwards tells whether this
                // item is the last one.
                val item = toUpload.remove()
                val attachment = item.attachment
                if (attachment != null) {
                    if (!attachment.isSuccess) {
                        logDebug(attachment, "uploading file $attachment")
                        try {
                            if (notificationEnabled)
                                // The progress notification is also handed to setForegroundAsync
                                // with the same id, keeping the worker in the foreground during
                                // long uploads.
                                showUploadProgressNotification(
                                    currentUpload,
                                    notificationsNumber,
                                    notificationId,
                                    attachment,
                                    notificationsManager,
                                    onNotification = { id, notification ->
                                        setForegroundAsync(ForegroundInfo(id, notification))
                                    }
                                )

                            // Waits for the final UploadInfo; an unsupported type or an empty
                            // stream ends in an exception handled by the catch below.
                            val fileInfo = uploadFile(fileInfo = item).blockingGet()

                            // Copies the upload result onto the attachment: url takes the server
                            // file name, and hasID false makes mapAttachments send an empty id for
                            // it.
                            attachment.isSuccess = fileInfo.isSuccess
                            attachment.progress = fileInfo.progress
                            attachment.url = fileInfo.fileName
                            attachment.mimeType = fileInfo.mimeType
                            attachment.thumbnail=fileInfo.thumbnail
                            attachment.stage = fileInfo.stage
                            attachment.hasID = false
                            tempAttachments.add(attachment)

                            uploadedAttachments.add(attachment)
                            // Sends the request with all attachments so far; lastAttachment is
                            // true only when the queue is now empty, which lets the update methods
                            // leave draft, notify and delete the job. An error from this call
                            // lands in the same catch as an upload error.
                            currentUpload++
                            val status = doWork(
                                tempAttachments,
                                dataJson,
                                notificationId,
                                toUpload.isEmpty()
                            ).blockingGet()

                            logDebug(attachment, "uploadFileSuccess $attachment")
                        } catch (exception: Exception) {
                            logDebug(attachment, isStopped.toString())
                            // Marks the whole run as failed so later doWork calls keep the request
                            // a draft and do not send directly.
                            isAttachmentFailed = true
                            attachment.showRetry = false
                            // When the failed file was the last one, no doWork call with
                            // lastAttachment true follows, so the publisher is told here with the
                            // last success message and the job is removed directly.
                            if (toUpload.isEmpty()) {
                                when (inputData.getInt(DATA_OBSERVATION_TYPE, 3)) {
                                    TYPE_OBSERVATION -> observationPublisher.notifyObservationCreated(successMessage)
                                    TYPE_ASSESSMENT -> observationPublisher.notifyAssessmentCreated(successMessage)
                                    TYPE_TWO_YEARS_ASSESSMENT -> observationPublisher.notifyTwoYearAssessmentCreated(
                                        successMessage
                                    )
                                }

                                deleteJob().subscribe({}, {})
                            }
                            // Uses the message of the exception's cause, falling back to a generic
                            // string resource when the cause or its message is missing or blank.
                            attachment.error = getErrorMessage(exception.cause)

                            logError(attachment, "uploadFileError $attachment", exception)
                            // A fresh id keeps the error notification from replacing the progress
                            // notification.
                            showErrorNotification(
                                attachment,
                                NotificationsManager.generateNotificationId(),
                                notificationsManager
                            )
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            FirebaseCrashlytics.getInstance().log(attachment.error)
                            InstabugLog.e(attachment.error)
                        }
                    } else {
                        // Previously uploaded items stay in the list so each request keeps them;
                        // if such an item is last, the request is sent with lastAttachment true so
                        // it can be finalized.
                        tempAttachments.add(attachment)
                        if (toUpload.isEmpty()) {
                            doWork(tempAttachments, dataJson, notificationId, true).blockingGet()
                        }
                    }
                }
            }
            // Example: 3 pending and 2 uploaded shows "Uploaded 2 attachments of 3", replacing the
            // progress notification through the shared id.
            if (notificationEnabled)
                showUploadSuccessNotification(
                    notificationsNumber,
                    uploadedAttachments.size,
                    this.notificationId,
                    notificationsManager
                )

            if (!emitter.isDisposed) {
                // Captured media is removed from local storage only with write permission granted
                // and only if the file still exists; failed attachments are not in
                // tempAttachments, so their local files stay.
                if (ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    tempAttachments.forEach {
                        if (it.isCaptured) {
                            it.uri?.let { uri ->

                                if (fileHelper.getFile(uri, it.isCaptured).exists())
                                    fileHelper.deleteMultiMediaFileByUri(uri, it.type)
                            }
                        }
                    }
                }
                emitter.onSuccess(tempAttachments)
            }
        }

    /**
     * Dispatches on the attachment type; a null attachment or any other type yields a Single
     * failing with IllegalArgumentException.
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
     * lastOrError keeps only the final UploadInfo of the progress stream and fails with
     * NoSuchElementException if the stream completes empty.
     */
    private fun uploadPhoto(fileInfo: FileInfo): Single<UploadInfo> =
        uploadPhoto.getObservable(buildParams(fileInfo.type, fileInfo.attachment))
            .lastOrError()

    private fun uploadVideo(fileInfo: FileInfo): Single<UploadInfo> =
        uploadVideo.getObservable(buildParams(fileInfo.type, fileInfo.attachment))
            .lastOrError()

    private fun uploadDocument(fileInfo: FileInfo): Single<UploadInfo> =
        uploadDocument.getObservable(buildParams(fileInfo.type, fileInfo.attachment))
            .lastOrError()

    /**
     * Packs the FileInfo type string and the attachment under the keys "type" and "file" for the
     * upload use cases.
     */
    private fun buildParams(type: String?, attachment: Attachment?) =
        Params("type" to type, "file" to attachment)


    /**
     * Stores the job id, attachments and JSON through createUploadJob, blocking until that
     * completes.
     */
    private fun saveJob(jobId: UUID, attachments: List<Attachment>, dataJson: String) {
        createUploadJob.getSingle(CreateUploadJobParams(jobId, attachments, dataJson)).blockingGet()
    }

    /**
     * The success result carries only the job id and notification id; the attachment list is not
     * written to the output Data.
     */
    internal fun mapToResult(attachments: List<Attachment>): Single<Result> =
        Single.just(Result.success(buildResultData(attachments)))

    private fun buildResultData(attachments: List<Attachment>): Data =
        Data.Builder()
            .putString(RESULT_JOB_ID, jobId?.toString())
            .putInt(RESULT_NOTIFICATION_ID, notificationId)
            .build()

    /**
     * Loads an image full size from the content resolver, or a frame from the video via
     * MediaMetadataRetriever, as the big picture, then passes the built notification and the id
     * returned by NotificationsManager to onNotification. Example: the second of three uploads
     * shows progress 1 of max 3 with the text "Uploading attachment 2 of 3".
     */
    private fun showUploadProgressNotification(
        currentUpload: Int,
        numberOfUploads: Int,
        notificationId: Int,
        attachment: Attachment,
        notificationsManager: NotificationsManager,
        onNotification: (Int, Notification) -> Unit = { _, _ -> }
    ): Int {
        val largeIconEnabled =
            (attachment.type == MediaModel.FILE_TYPE_IMAGE || attachment.type == MediaModel.FILE_TYPE_VIDEO)
        val largeIcon: Bitmap? = when (attachment.type) {
            MediaModel.FILE_TYPE_IMAGE -> MediaStore.Images.Media.getBitmap(
                applicationContext.getContentResolver(),
                attachment.uri
            )
            MediaModel.FILE_TYPE_VIDEO -> MediaMetadataRetriever().let { retriever ->
                retriever.setDataSource(applicationContext, attachment.uri)
                retriever.frameAtTime
            }
            else -> null
        }
        val fileName = "Uploading attachment $currentUpload of $numberOfUploads"
        val title = fileName
        // Replaced through onNotificationCreated by the notification that is then handed to
        // onNotification.
        var notification = Notification()
        val id = notificationsManager.showNotification(
            title = title,
            channelId = "upload_attachments_channel",
            priority = Notification.PRIORITY_HIGH,
            notificationId = notificationId,
            showProgress = true,
            maxProgress = numberOfUploads,
            progress = currentUpload - 1,
            hasBigPicture = largeIconEnabled,
            bigPicture = largeIcon,
            bigPictureSummary = fileName,
            onNotificationCreated = { notification = it }
        )
        onNotification(id, notification)
        return id
    }

    private fun showUploadSuccessNotification(
        numberOfUploads: Int,
        uploadedNumber: Int,
        notificationId: Int,
        notificationsManager: NotificationsManager
    ) {
        // Uses the worker's notification id, so this replaces the progress notification instead of
        // adding another.
        notificationsManager.showNotification(
            title = "Uploaded $uploadedNumber attachments of $numberOfUploads",
            message = "Tab for details",
            channelId = "upload_attachments_channel",
            priority = Notification.PRIORITY_HIGH,
            notificationId = notificationId
        )
    }

    private fun showErrorNotification(
        attachment: Attachment,
        notificationId: Int,
        notificationsManager: NotificationsManager
    ) {
        // The attachment's error text goes into the expanded big-text style.
        notificationsManager.showNotification(
            title = "Error uploading ${attachment.name}",
            channelId = "upload_attachments_channel",
            priority = Notification.PRIORITY_HIGH,
            notificationId = notificationId,
            isError = true,
            hasBigText = true,
            bigText = attachment.error
        )
    }

    /**
     * Example: a cause with message "timeout" gives "timeout"; a null cause or blank message gives
     * the localized generic error.
     */
    private fun getErrorMessage(throwable: Throwable?): String {
        return throwable?.message?.takeIf { it.isNotBlank() }
                ?: applicationContext.getString(R.string.an_error_has_occured_please_try_again)
    }

    /**
     * Broadcast to CancelWorkBroadcastReceiver carrying the notification id and this work's id;
     * request code 0 with FLAG_UPDATE_CURRENT makes every call update the extras of one shared
     * PendingIntent.
     */
    private fun buildCancelIntent(notificationId: Int): PendingIntent =
        Intent(applicationContext, CancelWorkBroadcastReceiver::class.java).run {
            action = "eu.soldebex.android.app.common.workers.actions.CANCEL"
            putExtras(
                bundleOf(
                    "notification_id" to notificationId,
                    "work_id" to id.toString()
                )
            )
            PendingIntent.getBroadcast(
                applicationContext,
                0,
                this,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }


    /**
     * Reads type, ids and status from the input Data, sets isDraft and sendDirectly on the shared
     * postRequest, and calls the matching update method with lastAttachment as its finalizing
     * flag; an unknown type or status returns success without sending.
     */
    fun doWork(
        attachments: List<Attachment>,
        dataJson: String,
        notificationId: Int,
        lastAttachment: Boolean
    ): Single<Result> {
        val observationType = getInputData().getInt(DATA_OBSERVATION_TYPE, TYPE_OBSERVATION)
        val instituteID = getInputData().getString(DATA_INSTITUTE_ID)
        val assessmentID = getInputData().getString(DATA_ASSESSMENT_ID)
        val isHDFH = getInputData().getBoolean(IS_HDLH, false)
        val observationStatus = getInputData().getInt(DATA_OBSERVATION_STATUS, TYPE_PENDING)
        val observationID = getInputData().getString(DATA_OBSERVATION_ID)

        // The request stays a draft until the last attachment is uploaded without failures
        val isAttachmentsLoaded = (!isDraft && lastAttachment && !isAttachmentFailed)

        return when (observationType) {
            TYPE_OBSERVATION ->{
                // Relies on getAttachments having parsed the same input type into postRequest.
                val request = postRequest as AddObservationRequestModelView
                request.isDraft = !isAttachmentsLoaded

                // Copies the request into a new model carrying the current attachment list; the
                // nullable builder chain can yield null, which updateObservation sends as a null
                // body.
                val requestModel = AddObservationRequestModelView.Builder().copy(request)?.attachments(attachments)?.build()
                when (observationStatus) {
                    // Pending never sends directly; published sends directly only on the final
                    // call with no failures and no draft; update forces the request out of draft
                    // on every call, whatever the progress.
                    TYPE_PENDING -> {
                        requestModel?.sendDirectly = false
                        updateObservation(observationID, requestModel , lastAttachment)
                    }
                    TYPE_PUBLISHED -> {
                        requestModel?.sendDirectly = (lastAttachment && !isAttachmentFailed && !isDraft)
                        updateObservation(observationID, requestModel , lastAttachment)
                    }
                    TYPE_UPDATE -> {
                        requestModel?.isDraft= false
                        updateObservation(observationID, requestModel , lastAttachment)
                    }
                    else -> Single.just(Result.success())
                }
            }

            TYPE_ASSESSMENT -> {
                val request = postRequest as AddChildAssessmentRequest
                request.isDraft = !isAttachmentsLoaded
                // Attachments are converted to MediaModel; those uploaded in this run carry an
                // empty id because uploadFiles sets hasID false.
                request.attachments = mapAttachments(attachments)

                when(observationStatus){
                    TYPE_PENDING -> {
                        request.sendDirectly = false
                        updateAssessment(request, instituteID, assessmentID, lastAttachment)
                    }
                    TYPE_PUBLISHED -> {
                        request.sendDirectly = (lastAttachment && !isAttachmentFailed && !isDraft)
                        updateAssessment(request, instituteID, assessmentID, lastAttachment)
                    }
                    TYPE_UPDATE -> {
                        request.isDraft = false
                        updateAssessment(request, instituteID, assessmentID, lastAttachment)
                    }
                    else -> Single.just(Result.success())
                }
            }

            TYPE_TWO_YEARS_ASSESSMENT -> {
                val request = postRequest as AddChildAssessmentRequest
                request.isDraft = !isAttachmentsLoaded
                request.attachments = mapAttachments(attachments)

                when (observationStatus) {
                    TYPE_PENDING -> {
                        request.sendDirectly = false
                        updateTwoYearsAssessment(request, instituteID, assessmentID, lastAttachment)
                    }
                    TYPE_PUBLISHED -> {
                        request.sendDirectly = (lastAttachment && !isAttachmentFailed && !isDraft)
                        updateTwoYearsAssessment(request, instituteID, assessmentID, lastAttachment)
                    }
                    TYPE_UPDATE -> {
                        request.isDraft = false
                        updateTwoYearsAssessment(request, instituteID, assessmentID, lastAttachment)
                    }
                    else -> Single.just(Result.success())
                }
            }
            else -> Single.just(Result.success())
        }
    }


    /**
     * Maps the model to the published request and sends it; on success it stores the message and,
     * when toUpload is true (the last attachment), notifies the publisher and deletes the job.
     * Successes all end as Result.success; errors are only logged and passed on to the caller.
     */
    private fun updateObservation(
        observationID: String?,
        requestModelView: AddObservationRequestModelView?,
        toUpload: Boolean
    ): Single<Result> {

        val request = if (requestModelView != null) mapFromWith(requestModelView, addPublishedObservationMapper) else null

        return updateObservationDetailsUseCase
            .getSingle(
                Params(
                    "extra_observation_id" to observationID,
                    "extra_observation" to request,
                    "observation_status" to requestModelView?.status
                )
            )
            .doOnSuccess {
                successMessage = it.message
                if (toUpload){
                    logDebug(this, "NotifyUpdate")
                    observationPublisher.notifyObservationCreated(it.message)
                }
            }
            .flatMap { if (toUpload) deleteJob() else Single.just(Result.success()) }
            .doOnError { logDebug(this,"OnErrorOfNewsFeedEdit")}
            .flatMap {
                Single.just(Result.success())
            }

    }

    /**
     * Same flow as updateObservation for assessments: the request is sent as is, with institute
     * and assessment ids as separate params, and the publisher gets an assessment notice on the
     * last attachment.
     */
    private fun updateAssessment(
        request: AddChildAssessmentRequest?,
        instituteID: String?,
        assessmentID: String?,
        toUpload: Boolean
    ): Single<Result> {
        return updateAssessment.getSingle(
            Params(
                "institute_id" to instituteID,
                "assessment_id" to assessmentID,
                "request" to request,
                "observation_status" to request?.status
            )
        )
            .doOnSuccess {
                successMessage = it.message
                if (toUpload){
                    observationPublisher.notifyAssessmentCreated(it.message)
                }
            }
            .flatMap { if (toUpload) deleteJob() else Single.just(Result.success()) }
            .doOnError { logDebug(this,"OnErrorOfNewsFeedEdit")}
            .flatMap {
                Single.just(Result.success())
            }
    }

    /**
     * Same flow as updateAssessment, except the use case emits the message string itself and the
     * publisher gets a two-year assessment notice.
     */
    private fun updateTwoYearsAssessment(
        request: AddChildAssessmentRequest?,
        instituteID: String?,
        assessmentID: String?,
        toUpload: Boolean
    ): Single<Result> {
        return updateTwoYearsAssessment.getSingle(
            Params(
                "institute_id" to instituteID,
                "assessment_id" to assessmentID,
                "request" to request,
                "observation_status" to request?.status
            )
        )
            .doOnSuccess {
                successMessage = it
                if (toUpload){
                    observationPublisher.notifyTwoYearAssessmentCreated(it)
                }
            }
            .flatMap { if (toUpload) deleteJob() else Single.just(Result.success()) }
            .doOnError { logDebug(this,"OnErrorOfNewsFeedEdit")}
            .flatMap {
                Single.just(Result.success())
            }

    }

    /**
     * Example: an attachment with hasID true and id 42 maps to id "42"; one uploaded in this run
     * maps to "".
     */
    private fun mapAttachments(attachments: List<Attachment>): List<MediaModel> {
        return attachments.map {
            val id = if (it.hasID) it.id.toString() else ""
            MediaModel.Builder()
                .id(id)
                .name(it.name)
                .mimeType(it.mimeType)
                .url(it.url)
                .fileType(it.type)
                .thumbnail(it.thumbnail)
                .build()
        }
    }

    /**
     * Fires the delete Completable without waiting for it, so this Single emits success before the
     * removal has finished.
     */
    internal fun deleteJob(): Single<Result?> =
        Single.fromCallable {
            jobId?.let {
                deleteJob.getCompletable(DeleteUploadJobParams(it))
                    .subscribe()
                Result.success()
            }
        }

}
