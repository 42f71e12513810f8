/*
 * Keeps a post's attachment list and uploads its files one at a time. The click handlers either
 * open a picker, show a count error, or ask the user to clear attachments of the other kind.
 * Picker results become Attachment objects: each is added to `attachments`, published on
 * `attachmentsObservable` and put on `uploadQueue`. processQueue starts the head of the queue only
 * while `attachmentsUploads` is empty. Each upload's Disposable stays registered by id until a
 * success or an error removes it and starts the next. After each change to that map,
 * `addPostEnabledObservable` emits whether no upload is registered.
 */
package eu.soldebex.android.app.attachments.presentation

import android.app.Application
import android.net.Uri

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.instabug.library.logging.InstabugLog
import com.jakewharton.rxrelay2.BehaviorRelay
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel.Companion.FILE_TYPE_DOCUMENT
import com.soldebex.domain.entities.MediaModel.Companion.FILE_TYPE_IMAGE
import com.soldebex.domain.entities.MediaModel.Companion.FILE_TYPE_MORE
import com.soldebex.domain.entities.MediaModel.Companion.FILE_TYPE_VIDEO
import com.soldebex.domain.entities.exceptions.ConnectionTimeoutException
import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.entities.exceptions.NoInternetConnectionException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo
import com.soldebex.domain.upload.compression.exceptions.VideoCompressionException

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.io.getFileMetaData
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base for view models of screens that attach files to a post; subclasses supply the BaseViewModel
 * context and call the protected queue and upload helpers.
 */
abstract class AddAttachmentsBaseViewModel : BaseViewModel {

    /**
     * Shared by every instance: idSource gives each built Attachment an id that is unique within
     * the process, so id lookups in attachmentsUploads and in the list never collide.
     */
    companion object {
        /**
         * Post kinds, derived from a file type by getPostType; media and documents are kept apart
         * unless allowMultipleAttachmentsUploading is true.
         */
        const val POST_TYPE_NO_ATTACHMENT = 0
        const val POST_TYPE_MEDIA_ATTACHMENT = 1
        const val POST_TYPE_DOCUMENTS_ATTACHMENT = 2

        /**
         * Picker actions stored in lastPostType, so confirmRemoveAttachments can reopen the picker
         * the user asked for after clearing.
         */
        const val SELECT_MEDIA = 0
        const val CAPTURE_MEDIA = 1
        const val SELECT_FILES = 2

        /**
         * Field key placed on every ValidationError that validateAttachments returns.
         */
        const val INPUT_ATTACHMENTS = "post_attachments"

        val idSource = AtomicInteger()
    }

    /**
     * Replays the latest list to new subscribers; the mutable `attachments` list itself is pushed
     * each time, not a copy.
     */
    val attachmentsObservable = BehaviorRelay.create<List<Attachment>>()
    /**
     * Emits true whenever an attachment's upload status or error changes, so the view redraws
     * without receiving a new list.
     */
    val attachmentsStateChangedObservable = PublishSubject.create<Boolean>()
    /**
     * Carries the text that asks the user to drop the current attachments before switching between
     * media and documents.
     */
    val showConfirmRemoveAttachments = PublishSubject.create<String>()
    val showSelectMediaObservable = PublishSubject.create<List<String>>()
    val showCaptureMediaObservable = PublishSubject.create<List<String>>()
    val showSelectFilesObservable = PublishSubject.create<List<String>>()
    val addPostEnabledObservable = PublishSubject.create<Boolean>()

    val attachments = mutableListOf<Attachment>()
    /**
     * Attachments waiting for the single upload slot; retries are pushed to the front.
     */
    protected val uploadQueue = ArrayDeque<Attachment>()
    /**
     * Running upload subscriptions keyed by Attachment id; processQueue starts a new upload only
     * when this map is empty.
     */
    protected val attachmentsUploads = mutableMapOf<Int, Disposable>()
    /**
     * -1 means no blocked picker action; otherwise holds SELECT_MEDIA, CAPTURE_MEDIA or
     * SELECT_FILES, set when a mixed-type click is refused.
     */
    protected var lastPostType: Int = -1
    protected var postType = POST_TYPE_NO_ATTACHMENT
    /**
     * Upper bound used by both the click checks and the selection handlers; selections beyond it
     * are truncated.
     */
    var maxAttachmentsCount = 40
    /**
     * Read here only by the three click handlers: when true, they skip the mixed-type
     * confirmation.
     */
    var allowMultipleAttachmentsUploading = false
    private val uploadPhoto: ObservableUseCase<UploadInfo>
    private val uploadVideo: ObservableUseCase<UploadInfo>
    private val uploadDocument: ObservableUseCase<UploadInfo>
    /**
     * Assigned only by the first constructor; reading it after the second constructor throws
     * UninitializedPropertyAccessException unless it is assigned elsewhere first.
     */
    lateinit var fileHelper: IFileHelper
    /**
     * Size limits copied into each built Attachment: maxMediaSize for images, maxDocumentSize for
     * documents; null is passed through as is.
     */
    var maxMediaSize: Int? = null
    var maxDocumentSize: Int? = null

    /**
     * The two constructors differ only in whether fileHelper is injected.
     */
    constructor(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        uploadPhoto: ObservableUseCase<UploadInfo>,
        uploadVideo: ObservableUseCase<UploadInfo>,
        uploadDocument: ObservableUseCase<UploadInfo>,
        fileHelper: IFileHelper
    ) : super(
        application,
        sessionManager,
        permissionsManager,
        stringProvider
    ) {
        this@AddAttachmentsBaseViewModel.uploadPhoto = uploadPhoto
        this@AddAttachmentsBaseViewModel.uploadVideo = uploadVideo
        this@AddAttachmentsBaseViewModel.uploadDocument = uploadDocument
        this@AddAttachmentsBaseViewModel.fileHelper = fileHelper
    }
     constructor(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        uploadPhoto: ObservableUseCase<UploadInfo>,
        uploadVideo: ObservableUseCase<UploadInfo>,
        uploadDocument: ObservableUseCase<UploadInfo>,
    ) : super(
        application,
        sessionManager,
        permissionsManager,
        stringProvider
    ) {
        this@AddAttachmentsBaseViewModel.uploadPhoto = uploadPhoto
        this@AddAttachmentsBaseViewModel.uploadVideo = uploadVideo
        this@AddAttachmentsBaseViewModel.uploadDocument = uploadDocument
    }

    /**
     * Checks run in order. A document post blocks media first: the action is remembered and the
     * user is asked to clear. Then, only if checkForCount is true, a full list shows the count
     * error; otherwise the picker opens. Example: with 40 of 40 attachments and checkForCount
     * true, the message has {{files_count}} replaced by 40.
     */
    open fun onSelectMediaClick(checkForCount: Boolean = false) {
        when {
            (attachments.isNotEmpty() && postType == POST_TYPE_DOCUMENTS_ATTACHMENT && !allowMultipleAttachmentsUploading) -> {
                lastPostType = SELECT_MEDIA
                notifyDifferentPostType()
            }

            (checkForCount && attachments.size >= maxAttachmentsCount) -> {
                val message = getString(R.string.exceeded_uploaded_files_number_error_msg)
                    .replacePlaceHolderWithText(
                        "{{files_count}}",
                        maxAttachmentsCount.toString()
                    )

                notifyErrorObserver(message, 0)
            }

            else -> showSelectMedia()

        }
    }

    /**
     * Same decision order as onSelectMediaClick, but it opens the camera.
     */
    open fun onCaptureMediaClick(checkForCount: Boolean = false) {
        when {
            (attachments.isNotEmpty() && postType == POST_TYPE_DOCUMENTS_ATTACHMENT && !allowMultipleAttachmentsUploading) -> {
                lastPostType = CAPTURE_MEDIA
                notifyDifferentPostType()
            }

            (checkForCount && attachments.size >= maxAttachmentsCount) -> {
                val message = getString(R.string.exceeded_uploaded_files_number_error_msg)
                    .replacePlaceHolderWithText(
                        "{{files_count}}",
                        maxAttachmentsCount.toString()
                    )

                notifyErrorObserver(message, 0)
            }

            else -> showCaptureMedia()

        }
    }

    /**
     * Mirror image of the media checks: here an existing media post is what blocks document
     * selection.
     */
    open fun onSelectFilesClick(checkForCount: Boolean = false) {
        when {
            (attachments.isNotEmpty() && postType == POST_TYPE_MEDIA_ATTACHMENT && !allowMultipleAttachmentsUploading) -> {
                lastPostType = SELECT_FILES
                notifyDifferentPostType()
            }

            (checkForCount && attachments.size >= maxAttachmentsCount) -> {
                val message = getString(R.string.exceeded_uploaded_files_number_error_msg)
                    .replacePlaceHolderWithText(
                        "{{files_count}}",
                        maxAttachmentsCount.toString()
                    )

                notifyErrorObserver(message, 0)
            }

            else -> showSelectDocuments()

        }
    }

    /**
     * Marks the post as media before the check. The count error is only a message;
     * notifyAttachmentAdded is what refuses the add when the list is already full.
     */
    open fun onMediaCaptured(uri: Uri) {
        logDebug(this@AddAttachmentsBaseViewModel, "onMediaCaptured $uri")
        postType = POST_TYPE_MEDIA_ATTACHMENT

        if (attachments.size >= maxAttachmentsCount) {
            val message = getString(R.string.exceeded_selected_files_number_error_msg)
                .replacePlaceHolderWithText(
                    "{{files_count}}",
                    maxAttachmentsCount.toString()
                )

            notifyErrorObserver(message, 0)
        }

        // isCaptured is passed to getFileMetaData for the name and MIME lookup, and is also set on
        // the built object.
        val attachment = buildAttachment(
            uri,
            getFileType(uri),
            isCaptured = true
        )
        attachment.isCaptured = true
        notifyAttachmentAdded(attachment)

    }

    open fun onMediaSelected(uris: List<Uri>) {
        postType = POST_TYPE_MEDIA_ATTACHMENT
        // The error is shown when the selection would pass the limit, but the part that fits is
        // still added below.
        if (attachments.size + uris.size > maxAttachmentsCount) {
            val message = getString(R.string.exceeded_selected_files_number_error_msg)
                .replacePlaceHolderWithText(
                    "{{files_count}}",
                    maxAttachmentsCount.toString()
                )

            notifyErrorObserver(message, 0)
        }

        // Keeps only as many URIs as there are free slots. Example: with 38 attached, 5 picked and
        // a limit of 40, take(2) adds and queues two. Each type comes from the content-resolver
        // MIME type, so a picked file that is not an image or video becomes FILE_TYPE_MORE and
        // starts no upload.
        uris.take(maxAttachmentsCount - attachments.size)
            .map { buildAttachment(it, getFileType(it)) }
            .forEach { notifyAttachmentAdded(it) }

    }

    open fun onDocumentsSelected(uris: List<Uri>) {
        postType = POST_TYPE_DOCUMENTS_ATTACHMENT

        if (attachments.size + uris.size > maxAttachmentsCount) {
            val message = getString(R.string.exceeded_selected_files_number_error_msg)
                .replacePlaceHolderWithText(
                    "{{files_count}}",
                    maxAttachmentsCount.toString()
                )

            notifyErrorObserver(message, 0)

        }

        // Every URI here is typed as a document whatever its MIME type, so it goes to the document
        // upload use case.
        uris.take(maxAttachmentsCount - attachments.size)
            .map { buildAttachment(it, FILE_TYPE_DOCUMENT) }
            .forEach { notifyAttachmentAdded(it) }
    }

    open fun confirmRemoveAttachments() {
        // Every running upload is disposed before the list is cleared, so no late status update
        // lands on a removed attachment. Pending queue entries are dropped as well.
        attachmentsUploads.values.forEach { it.dispose() }
        attachmentsUploads.clear()
        uploadQueue.clear()
        // Sends true on addPostEnabledObservable now that no upload is registered.
        checkUploadQueue()
        attachments.clear()
        attachmentsObservable.accept(attachments)

        // Replays the blocked click without checkForCount. The list is now empty, so the picker
        // opens directly.
        when (lastPostType) {
            SELECT_MEDIA -> onSelectMediaClick()
            CAPTURE_MEDIA -> onCaptureMediaClick()
            SELECT_FILES -> onSelectFilesClick()
        }
    }

    /**
     * Order matters. Removing the running upload's disposable frees the slot; dequeAttachment then
     * drops any pending entry and lets processQueue start the next one. If the attachment was
     * neither running nor queued, only the list changes.
     */
    open fun removeAttachment(attachment: Attachment) {
        attachments.remove(attachment)
        attachmentsObservable.accept(attachments)
        removeFromQueue(attachment)?.dispose()
        dequeAttachment(attachment)

    }

    open fun removeAllAttachments() {
        // Iterates a copy because removeAttachment changes `attachments` during the loop.
        attachments.toList().forEach(::removeAttachment)
    }

    open fun retryAttachment(attachment: Attachment) {
        // Puts the attachment at the head of the queue so it runs next; uploadAttachment clears
        // its error fields when it starts.
        queueAttachment(attachment, first = true)
    }

    open fun showAttachmentError(attachment: Attachment) {
        notifyErrorObserver(attachment.error, 0)
    }

    /**
     * Add to list of attachments for this post
     */
    protected fun addAttachments(attachments: List<Attachment>) {
        // These attachments are not put on the upload queue. postType follows the first entry of
        // the whole list, not of the added batch.
        this.attachments.addAll(attachments)
        this.attachments.firstOrNull()
            ?.let { postType = getPostType(it.type) }

        attachmentsObservable.accept(attachments)
    }

    /**
     * Used by child VM to check for any attachment that is in Error state
     */
    protected fun validateAttachments(): List<ValidationError> {
        // Running or queued uploads count as valid; only attachments whose upload failed produce
        // an entry.
        return attachments
            .filter { it.isError }
            .map { ValidationError(INPUT_ATTACHMENTS, it.error) }
    }

    protected fun notifyDifferentPostType() {
        showConfirmRemoveAttachments.onNext(getString(R.string.upload_different_type))
    }

    protected fun showSelectMedia() {
        // The media picker offers every MIME type; getFileType later sorts the results into image,
        // video or other.
        showSelectMediaObservable.onNext(listOf("*/*"))
    }

    protected fun showCaptureMedia() {
        showCaptureMediaObservable.onNext(listOf("*/*"))
    }

    protected fun showSelectDocuments() {
        // The document picker is limited to application and text MIME types.
        showSelectFilesObservable.onNext(listOf("application/*", "text/*"))
    }

    protected fun buildAttachment(uri: Uri, type: Int, isCaptured: Boolean = false): Attachment {
        // Incremented atomically, so ids start at 1 and no two are the same within the process.
        val id = idSource.incrementAndGet()

        var name = ""
        var mimeType = ""

        // The callback fills name and mimeType; they stay empty unless it runs before this call
        // returns.
        uri.getFileMetaData(getApplication<Application>(), isCaptured) { fileName, mime, _ ->
            name = fileName
            mimeType = mime
        }
        // Videos and all other types get a null limit.
        var maxSize = when (type) {
            FILE_TYPE_DOCUMENT -> maxDocumentSize
            FILE_TYPE_IMAGE -> maxMediaSize

            else -> null
        }
        logDebug(this, maxSize?.toString() ?: "")
        return Attachment(
            id,
            name,
            type,
            "",
            false,
            0,
            false,
            uri,
            mimeType = mimeType,
            maxFileSize = maxSize
        )
    }

    protected fun queueAttachment(attachment: Attachment, first: Boolean = false) {
        // add appends to the tail, addFirst puts the item at the head; processQueue always takes
        // from the head.
        if (first) uploadQueue.addFirst(attachment) else uploadQueue.add(attachment)

        processQueue()
    }

    protected fun processQueue() {
        /*
         * Only 1 upload should run at a time
         */
        if (uploadQueue.isNotEmpty() && attachmentsUploads.isEmpty()) {
            // remove() takes the head; the emptiness check above keeps it from throwing
            // NoSuchElementException.
            val attachment = uploadQueue.remove()
            uploadAttachment(attachment)
        }
    }

    /**
     * Drops a pending entry if there is one; processQueue does nothing while another upload still
     * holds the slot.
     */
    protected fun dequeAttachment(attachment: Attachment) {
        if (uploadQueue.isNotEmpty()) {
            uploadQueue.remove(attachment)
            processQueue()
        }
    }

    protected fun uploadAttachment(attachment: Attachment) {
        attachment.isError = false
        attachment.error = ""

        // Attachments typed FILE_TYPE_MORE start no upload and are never added to
        // attachmentsUploads, so the queue moves on to the next pending one.
        when (attachment.type) {
            FILE_TYPE_IMAGE -> uploadPhoto(attachment)
            FILE_TYPE_VIDEO -> uploadVideo(attachment)
            FILE_TYPE_DOCUMENT -> uploadDocument(attachment)
            else -> processQueue()
        }

        // Logged for every type, including types that started no upload.
        logDebug(this, "Upload started $attachment")
    }

    /**
     * Example: FILE_TYPE_VIDEO gives POST_TYPE_MEDIA_ATTACHMENT; FILE_TYPE_MORE gives
     * POST_TYPE_NO_ATTACHMENT.
     */
    protected fun getPostType(fileType: Int): Int {
        return when (fileType) {
            FILE_TYPE_IMAGE,
            FILE_TYPE_VIDEO -> POST_TYPE_MEDIA_ATTACHMENT

            FILE_TYPE_DOCUMENT -> POST_TYPE_DOCUMENTS_ATTACHMENT

            else -> POST_TYPE_NO_ATTACHMENT
        }
    }

    /**
     * The disposable returned by subscribeObservable is registered under the attachment id, which
     * takes the single upload slot. The callbacks capture the id, not the object, so they look up
     * the current list entry and leave the list alone once that entry is removed.
     */
    protected fun uploadPhoto(attachment: Attachment) {
        val attachmentId = attachment.id

        subscribeObservable(
            observable = uploadPhoto.getObservable(
                Params(
                    "type" to "newsFeed",
                    "file" to attachment
                )
            ),
            onNext = { onAttachmentStatusUpdated(attachmentId, it) },
            onComplete = {},
            onError = {
                logError(this@AddAttachmentsBaseViewModel, "Error upload photo", it)
                onUploadAttachmentError(attachmentId, it)
            }
        )
            .let { addToQueue(attachment, it) }
    }

    /**
     * Unlike photo and document uploads, the use case receives the attachment's uri under the
     * "file" key, not the Attachment.
     */
    protected fun uploadVideo(attachment: Attachment) {
        val attachmentId = attachment.id

        subscribeObservable(
            observable = uploadVideo.getObservable(
                Params(
                    "type" to "newsFeed",
                    "file" to attachment.uri
                )
            ),
            onNext = { onAttachmentStatusUpdated(attachmentId, it) },
            onComplete = {},
            onError = {
                logError(this@AddAttachmentsBaseViewModel, "Error upload video", it)
                onUploadAttachmentError(attachmentId, it)
            }
        ).let { addToQueue(attachment, it) }
    }

    /**
     * Same flow as uploadPhoto, with the document use case; progress and errors arrive through the
     * shared handlers.
     */
    protected fun uploadDocument(attachment: Attachment) {
        val attachmentId = attachment.id

        subscribeObservable(
            observable = uploadDocument.getObservable(
                Params(
                    "type" to "newsFeed",
                    "file" to attachment
                )
            ),
            onNext = { onAttachmentStatusUpdated(attachmentId, it) },
            onComplete = {},
            onError = {
                logError(this@AddAttachmentsBaseViewModel, "Error upload document", it)
                onUploadAttachmentError(attachmentId, it)
            }
        ).let { addToQueue(attachment, it) }
    }

    /**
     * Quietly ignores the attachment once the list holds maxAttachmentsCount items; the callers
     * show the count error themselves.
     */
    protected fun notifyAttachmentAdded(attachment: Attachment) {
        if (attachments.size < maxAttachmentsCount) {
            attachments.add(attachment)
            attachmentsObservable.accept(attachments)
            queueAttachment(attachment)
        }
    }

    /**
     * Finds the attachment by id. If it is missing (already removed), nothing changes, but the
     * view is still told to refresh. Progress updates keep the slot occupied until one reports
     * success.
     */
    protected fun onAttachmentStatusUpdated(id: Int, uploadInfo: UploadInfo) {
        attachments.firstOrNull { it.id == id }?.let {
            it.isSuccess = uploadInfo.isSuccess
            it.progress = uploadInfo.progress
            it.url = uploadInfo.fileName
            it.mimeType = uploadInfo.mimeType
            it.thumbnail = uploadInfo.thumbnail
            it.stage = uploadInfo.stage
            // A successful upload frees the single upload slot and starts the next queued
            // attachment. A failed upload frees the slot and starts the next one in
            // onUploadAttachmentError.
            if (it.isSuccess) {
                removeFromQueue(it)
                processQueue()
            }
        }

        /*
         * Notify view to refresh
         */
        attachmentsStateChangedObservable.onNext(true)
    }

    /**
     * Registers the running upload, so addPostEnabledObservable receives false.
     */
    protected fun addToQueue(attachment: Attachment, disposable: Disposable) {
        attachmentsUploads[attachment.id] = disposable

        checkUploadQueue()
    }

    /**
     * Returns the disposable only if the id was registered, so the caller can dispose it; returns
     * null otherwise.
     */
    protected fun removeFromQueue(attachment: Attachment): Disposable? {
        return attachmentsUploads.remove(attachment.id).also {
            checkUploadQueue()
        }
    }

    protected fun checkUploadQueue() {
        addPostEnabledObservable.onNext(attachmentsUploads.isEmpty())
    }

    /**
     * Sets the retry flag from the failure type. Timeouts and lost connections also show a general
     * error and keep retry. Size, extension and video compression failures hide retry, and any
     * other failure keeps retry with no extra message.
     */
    protected fun onUploadAttachmentError(id: Int, throwable: Throwable) {
        var showRetry = true
        when (throwable) {
            is ConnectionTimeoutException,
            is NoInternetConnectionException -> {
                notifyErrorObserver(getErrorMessage(throwable), 0)
            }

            is FileSizeTooLargeException,
            is FileExtensionNotSupportedException -> {
                showRetry = false
            }

            is VideoCompressionException -> {
                showRetry = false
            }
        }

        // Every upload failure is reported to Crashlytics and logged to Instabug, whatever its
        // type.
        FirebaseCrashlytics.getInstance().recordException(throwable)
        InstabugLog.e(
            when (throwable) {
                is VideoCompressionException -> getErrorMessage(Exception())

                else -> getErrorMessage(throwable)
            }
        )


        // A compression failure is shown with the message for a plain Exception rather than one
        // built from the exception itself.
        onUploadAttachmentError(
            id,
            when (throwable) {
                is VideoCompressionException -> getErrorMessage(Exception())

                else -> getErrorMessage(throwable)
            }, showRetry
        )
    }

    /**
     * Marks the matching attachment as failed and frees the upload slot, so the next queued file
     * starts; if the id is gone, only the refresh is sent.
     */
    protected fun onUploadAttachmentError(id: Int, error: String, showRetry: Boolean) {
        attachments.firstOrNull { it.id == id }?.let {
            it.isError = true
            it.showRetry = showRetry
            it.error = error

            removeFromQueue(it)
            processQueue()
        }

        /*
         * Notify view to refresh
         */
        attachmentsStateChangedObservable.onNext(true)
    }

    /**
     * Looks up the MIME type through the content resolver up to three times; a null type or any
     * other prefix gives FILE_TYPE_MORE. Example: image/jpeg gives FILE_TYPE_IMAGE and
     * application/pdf gives FILE_TYPE_DOCUMENT.
     */
    protected fun getFileType(uri: Uri): Int {
        return when {
            getApplication<Application>().contentResolver.getType(uri)
                ?.startsWith("image", ignoreCase = true) == true -> FILE_TYPE_IMAGE

            getApplication<Application>().contentResolver.getType(uri)
                ?.startsWith("video", ignoreCase = true) == true -> FILE_TYPE_VIDEO

            getApplication<Application>().contentResolver.getType(uri)
                ?.startsWith("application", ignoreCase = true) == true -> FILE_TYPE_DOCUMENT

            else -> FILE_TYPE_MORE
        }
    }

}
