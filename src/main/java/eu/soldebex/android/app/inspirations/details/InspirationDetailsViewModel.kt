/*
 * Backs the inspiration details screen: it loads one inspiration, a short list of related
 * inspirations and paged comments, and handles likes, text replies, deletions and media comments.
 * Its main shared state is commentsList, which the detail load, paging, replies, placeholders and
 * upload callbacks all change, along with the comment total and the page counter. inspirationID
 * must be set before start(), because every request reads it. start() subscribes to upload events
 * and then loads data only after the permission and settings callbacks run. A media comment
 * appears as a local placeholder first, and the upload event for its attachment later replaces or
 * removes it.
 */
package eu.soldebex.android.app.inspirations.details

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddInspirationCommentRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.User
import com.soldebex.domain.inspirations.AddInspirationCommentParams
import com.soldebex.domain.inspirations.DeleteInspirationCommentParams
import com.soldebex.domain.inspirations.DeleteInspirationParams
import com.soldebex.domain.inspirations.IInspirationsStateObservable
import com.soldebex.domain.inspirations.IInspirationsStatePublisher
import com.soldebex.domain.inspirations.LikeInspirationParams
import com.soldebex.domain.inspirations.LoadInspirationCommentsParams
import com.soldebex.domain.inspirations.LoadInspirationDetailsParams
import com.soldebex.domain.inspirations.LoadRelatedInspirationsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.FileValidator
import com.soldebex.domain.upload.IValidatePhoto
import com.soldebex.domain.upload.VideoValidator
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.InspirationModelView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.android.app.notifications.manager.NotificationsManager
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.getFileMetaData
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates.observable

/**
 * Every dependency arrives through Factory; the three validators are internal rather than private,
 * so other code in this module can reach them through the view model.
 */
class InspirationDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInspirationDetails: BaseSingleUseCase<InspirationModel, LoadInspirationDetailsParams>,
    private val likeInspiration: BaseSingleUseCase<Int, LikeInspirationParams>,
    private val inspirationViewMapper: ModelMapper<InspirationModel, InspirationModelView>,
    private val loadRelatedInspiration: BaseSingleUseCase<PagedList<InspirationModel>, LoadRelatedInspirationsParams>,
    private val loadInspirationComments: BaseSingleUseCase<PagedList<CommentModel>, LoadInspirationCommentsParams>,
    private val commentsViewMapper: ModelMapper<CommentModel, CommentModelView>,
    private val likeInspirationComment: BaseSingleUseCase<Int, LikeInspirationParams>,
    commentActionsViewModelMapper: UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
    private val addInspirationComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddInspirationCommentParams>,
    private val inspirationObservable: IInspirationsStateObservable,
    private val deleteComment: BaseSingleUseCase<BaseResult, DeleteInspirationCommentParams>,
    private val deleteInspiration: BaseSingleUseCase<BaseResult, DeleteInspirationParams>,
    private val inspirationStatePublisher: IInspirationsStatePublisher,
    internal val documentValidator: FileValidator,
    internal val photoValidator: IValidatePhoto,
    internal val videoValidator: VideoValidator,
    private val fileHelper: IFileHelper
) : BaseViewModel(
    application,
    sessionManager,
    permissionManager,
    stringProvider
) {
    // Copied from a plain constructor parameter into a property so that addCommentToReply and
    // onMediaCommentAdded can map server responses with it.
    private val commentActionsViewModelMapper = commentActionsViewModelMapper
    // Carries the adapter position of a comment after the server confirms its deletion;
    // deleteComment posts it and does not change commentsList itself.
    val notifyCommentsListAfterDelete = SingleLiveEvent<Int>()
    val inspirationDetailsLiveData = MutableLiveData<InspirationModelView>()
    val notifyItemChanged = MutableLiveData<InspirationModelView>()
    val notifyRelatedInspirationItemChanged = MutableLiveData<Int>()
    val relatedInspirationsLiveData = MutableLiveData<List<InspirationModel>>()
    val commentsLiveData = MutableLiveData<List<CommentModelView>>()
    // Posted from the server's hasNext flag after each comment page loads.
    val canLoadMoreComments = MutableLiveData<Boolean>()
    val notifyCommentChanged = MutableLiveData<Int>()
    val showSelectDocumentsWithMimeTypes = MutableLiveData<List<String>>()
    // Posted true whenever a media comment changes commentsList: its placeholder is added,
    // replaced by the server comment, or removed after a failed upload.
    val notifyMediaCommentAddedLiveData = MutableLiveData<Boolean>()
    // Posted true after the detail load refills commentsList, an older page is prepended or a text
    // reply is appended.
    val commentAddedLiveData = MutableLiveData<Boolean>()

    // Every change of the total is published to totalCommentsLiveData
    private var totalCommentsNumber by observable(0) { _, _, newValue ->
        totalCommentsLiveData.postValue(newValue)
    }
    // Written only through the totalCommentsNumber delegate above, so it mirrors that counter.
    val totalCommentsLiveData = MutableLiveData<Int>()
    val successMessageLiveData: SingleLiveEvent<String> = SingleLiveEvent()
    val notifyItemDeleted = MutableLiveData<String>()
    val canLoadMoreRelatedInspiration = MutableLiveData<Boolean>()
    val notifyCommentPermissionGranted = MutableLiveData<Boolean>()
    // Comments in display order: older pages are inserted at index 0 and new replies or
    // placeholders are appended, so the newest comments sit at the end.
    var commentsList: MutableList<CommentModelView> = mutableListOf()
    // Must be set before start(); the detail, related, comment and upload requests all read it.
    var inspirationID = ""
    var canDownloadMedia: Boolean = false
    var canViewComment: Boolean = false
    // When false, start() skips loadRelatedInspiration entirely.
    var showRelatedInspirations = true
    var isInspirationsEnabled = false
    // Last comment page requested; 0 means no page has been requested since start(), so the next
    // loadComments asks for page 1.
    private var commentsPageNumber = 0
    private var perPage = 10
    // Comments embedded in the detail response; kept so the first fetched page can drop entries it
    // already contains.
    private var latestComments = listOf<CommentModelView>()
    private val compositeDisposable = CompositeDisposable()

    // clear() comes first so that calling start() again does not leave duplicate upload
    // subscriptions behind. The two subscriptions are the only link from background uploads back
    // to commentsList. The detail and related loads run inside the permission and settings
    // callbacks, never directly here.
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(inspirationObservable.onCommentAdded(this::onMediaCommentAdded))
        compositeDisposable.add(inspirationObservable.onCommentMediaUploadFailed(this::onMediaCommentUploadFailed))
        checkOnPermissions {

            isSettingsGranted(
                "enabled_apps",
                listOf("inspirations")
            ) { isEnabled ->
                isInspirationsEnabled = isEnabled.isSettingEnabled("inspirations")
                loadInspirationDetails()
                if (showRelatedInspirations) loadRelatedInspiration()
            }
        }
        // Resetting here means the first loadComments after start() requests page 1, whatever
        // paging happened before.
        commentsPageNumber = 0
    }

    override fun onCleared() {
        // Drops the upload event subscriptions so that their callbacks stop touching commentsList
        // after the view model is cleared.
        compositeDisposable.clear()
        super.onCleared()
    }

    // Replaces the comment list with the detail response's latest comments and sets the total from
    // the server count; the delegate then posts that total.
    internal fun loadInspirationDetails() {
        setLoadingVisible(true)
        val params = LoadInspirationDetailsParams(inspirationID)
        subscribeSingle(loadInspirationDetails.getSingle(params), { inspiration ->
            setLoadingVisible(false)
            val inspirationView = inspiration.mapFromWith(inspirationViewMapper)
            latestComments = inspirationView.latestComments
            // clear() plus addAll() keeps the same list object, so anything holding the
            // commentsList reference sees the new contents.
            commentsList.clear()
            commentsList.addAll(latestComments)
            commentAddedLiveData.postValue(true)
            totalCommentsNumber = inspiration.totalComments
            inspirationDetailsLiveData.postValue(inspirationView)
        }, { error ->
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(error), 0)
        })
    }

    internal fun loadRelatedInspiration() {
        setLoadingVisible(true)
        // Asks for page 1 with 3 items per page; more are available only when the server total
        // exceeds 3, e.g. a total of 5 gives true and a total of 3 gives false.
        val params = LoadRelatedInspirationsParams(inspirationID, 1, 3)
        subscribeSingle(
            loadRelatedInspiration.getSingle(params),
            { pagedList: PagedList<InspirationModel> ->
                setLoadingVisible(false)
                relatedInspirationsLiveData.postValue(pagedList.data.toMutableList())
                canLoadMoreRelatedInspiration.postValue(pagedList.paginationMeta.pagination.total > 3)
            },
            { error: Throwable ->
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(error), 0)
            })
    }

    // The model is flipped only after the server accepts the request, and the Int result is
    // ignored. On failure the position is still posted, so the row redraws with its unchanged
    // state.
    fun likeRelatedInspiration(inspiration: InspirationModel, position: Int = 0) {
        val liked = !inspiration.isLiked
        val params = LikeInspirationParams(inspiration.id, liked)
        subscribeSingle(
            likeInspiration.getSingle(params),
            { _: Int ->
                inspiration.isLiked = liked
                notifyRelatedInspirationItemChanged.postValue(position)
            },
            { error: Throwable ->
                notifyRelatedInspirationItemChanged.postValue(position)
                notifyErrorObserver(getErrorMessage(error), 0)
            }
        )
    }

    // Same toggle-then-confirm flow as likeRelatedInspiration, applied to the main inspiration and
    // reported through notifyItemChanged.
    fun likeInspiration(inspiration: InspirationModelView) {
        val liked = !inspiration.isLiked
        val params = LikeInspirationParams(inspiration.id, liked)
        subscribeSingle(
            likeInspiration.getSingle(params),
            { _: Int ->
                inspiration.isLiked = liked
                notifyItemChanged.postValue(inspiration)
            },
            { error: Throwable ->
                notifyItemChanged.postValue(inspiration)
                notifyErrorObserver(getErrorMessage(error), 0)
            })
    }

    // The counter is incremented before the request. For example, after start() the first call
    // asks for page 1 with 10 items. If the server marks that page as the first one, comments
    // equal to the embedded latestComments are removed so they are not shown twice. The result is
    // prepended, which places older pages above the ones already shown.
    fun loadComments() {
        setLoadingVisible(true)
        commentsPageNumber += 1
        val params = LoadInspirationCommentsParams(inspirationID, commentsPageNumber, perPage)
        subscribeSingle(
            loadInspirationComments.getSingle(params), { pagedList: PagedList<CommentModel> ->
                setLoadingVisible(false)
                val commentsListView = pagedList.data.mapFromWith(commentsViewMapper).toMutableList()
                if (pagedList.paginationMeta.pagination.isFirstPage)
                    // removeAll relies on CommentModelView equality to match the mapped page
                    // entries against latestComments.
                    commentsListView.removeAll(latestComments)
                commentsList.addAll(0, commentsListView)
                commentAddedLiveData.postValue(true)
                canLoadMoreComments.postValue(pagedList.paginationMeta.pagination.hasNext)
                // The page number is resynced to the server's current page; a failed request
                // steps the counter back so the same page is requested again.
                commentsPageNumber = pagedList.paginationMeta.pagination.currentPage
            },
            { error: Throwable ->
                commentsPageNumber -= 1
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(error), 0)
            })
    }

    // The server returns the new like count, so totalLikes is taken from the response rather than
    // computed locally. On failure the row is redrawn unchanged.
    fun likeInspirationComment(comment: CommentModelView, position: Int) {
        val liked = !comment.isLiked
        val params = LikeInspirationParams(comment.id, liked)
        subscribeSingle(
            likeInspirationComment.getSingle(params),
            { totalLikes: Int ->
                comment.isLiked = liked
                comment.totalLikes = totalLikes
                notifyCommentChanged.postValue(position)
            },
            { error: Throwable ->
                notifyCommentChanged.postValue(position)
                notifyErrorObserver(getErrorMessage(error), 0)
            }
        )
    }

    // Sends the body with the inspiration ID; the comment returned by the server is appended to
    // the end of commentsList and the total grows by one through the delegate.
    fun addCommentToReply(body: String) {
        setLoadingVisible(true)
        val addCommentRequest = buildAddCommentRequest(body)
        val addCommentParams = AddInspirationCommentParams(addCommentRequest)
        subscribeSingle(
            addInspirationComment.getSingle(addCommentParams),
            { commentItemView: NewsFeedCommentActionsModel ->
                setLoadingVisible(false)
                val newsFeedCommentActionsModelView =
                    commentItemView.mapFromWith(commentActionsViewModelMapper)
                commentsList.add(newsFeedCommentActionsModelView.comment)
                totalCommentsNumber += 1
                showSuccessMessage(newsFeedCommentActionsModelView.message)
                commentAddedLiveData.postValue(true)
            },
            { error: Throwable ->
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(error), 0)
            })
    }

    // On success the server message is shown, the position is posted for the UI, and the total
    // drops by one; commentsList is left as it is here.
    fun deleteComment(commentID: String, position: Int) {
        val params = DeleteInspirationCommentParams(commentID)
        val deleteCommentSingle = this.deleteComment.getSingle(params)
        setLoadingVisible(true)
        subscribeSingle(
            deleteCommentSingle,
            { baseResult: BaseResult ->
                setLoadingVisible(false)
                showSuccessMessage(baseResult.message)
                notifyCommentsListAfterDelete.postValue(position)
                totalCommentsNumber -= 1
            },
            { error: Throwable ->
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(error), 0)
            })
    }

    // After success the server message is posted and the shared inspirations state publisher is
    // told that an inspiration was deleted.
    fun deleteInspiration(id: String) {
        setLoadingVisible(true)
        val params = DeleteInspirationParams(id)
        subscribeSingle(
            deleteInspiration.getSingle(params),
            { baseResult ->
                setLoadingVisible(false)
                notifyItemDeleted.postValue(baseResult.message)
                inspirationStatePublisher.notifyInspirationDeleted()
            },
            { error: Throwable ->
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(error), 0)
            })
    }

    fun onSelectMediaClicked() {
        // MIME wildcards passed to the document picker, covering application and text types.
        showSelectDocumentsWithMimeTypes.postValue(
            listOf(
                "application/*",
                "text/*"
            )
        )
    }

    // isCaptured is passed to buildAttachment for metadata lookup and also set on the attachment,
    // because getFile later passes that flag on to fileHelper.
    fun onMediaCaptured(uri: Uri) {
        val attachment = buildAttachment(uri = uri, type = getFileType(uri), isCaptured = true)
        attachment.isCaptured = true
        uploadAttachment(attachment)
    }

    fun onMediaSelected(uri: Uri) {
        uploadAttachment(buildAttachment(uri, getFileType(uri)))
    }

    fun onDocumentsSelected(uri: Uri) {
        uploadAttachment(buildAttachment(uri, MediaModel.FILE_TYPE_DOCUMENT))
    }

    // Uses a case-insensitive prefix of the resolver's content type: "image/jpeg" gives IMAGE,
    // "application/pdf" gives DOCUMENT, and "text/plain" or a null type gives MORE.
    private fun getFileType(uri: Uri): Int {
        val contentType = getApplication<Application>().contentResolver.getType(uri)
        return when {
            contentType?.startsWith("image", true) == true -> MediaModel.FILE_TYPE_IMAGE
            contentType?.startsWith("video", true) == true -> MediaModel.FILE_TYPE_VIDEO
            contentType?.startsWith(
                "application",
                true
            ) == true -> MediaModel.FILE_TYPE_DOCUMENT
            else -> MediaModel.FILE_TYPE_MORE
        }
    }

    // Takes its id from the process-wide counter in the companion object. name and mimeType are
    // read after getFileMetaData returns, so only a callback that runs before the call returns
    // fills them; otherwise both stay empty.
    private fun buildAttachment(uri: Uri, type: Int, isCaptured: Boolean = false): Attachment {
        val id = idSource.incrementAndGet()
        var name = ""
        var mimeType = ""
        uri.getFileMetaData(getApplication(), isCaptured) { _name, _mimeType, _size ->
            name = _name
            mimeType = _mimeType
        }
        return Attachment(
            id, name, type, "", false, 0, false, uri,
            mimeType = mimeType
        )
    }

    // The emitted File is not used; its arrival only triggers uploadFile. Any error becomes a
    // system notification that names the attachment.
    private fun uploadAttachment(
        attachment: Attachment
    ) {
        getFile(attachment).subscribeBy(
            onError = { error -> showErrorMessage(error, attachment.name) },
            onNext = { uploadFile(attachment) }
        )
    }

    // Reports through a system notification rather than LiveData, so the message is seen even when
    // the screen is gone.
    internal fun showErrorMessage(throwable: Throwable, fileName: String) {
        val errorMessage = getErrorMessage(throwable)
        NotificationsManager(getApplication()).showNotification(
            title = "Error Uploading $fileName",
            isError = true,
            message = errorMessage
        )
    }

    // Adds the local placeholder comment first, then passes the attachment and the serialized
    // comment request, with an empty description, to FilesUploader under "newsFeed". The outcome
    // comes back through the inspirationObservable callbacks subscribed in start().
    internal fun uploadFile(
        attachment: Attachment
    ) {
        val addPostRequest: AddInspirationCommentRequest =
            buildAddCommentRequest()
        notifyAttachmentAddedToComment(attachment)
        FilesUploader(getApplication()).uploadFiles(
            listOf(attachment),
            "newsFeed",
            addPostRequest.toJsonString(),
            false,
            { },
            { }
        )
    }

    // Emits one File per subscription. An attachment without a uri yields File(""). An exception
    // thrown by fileHelper inside create is delivered to onError by RxJava.
    private fun getFile(
        attachment: Attachment
    ): Observable<File> {
        return Observable.create { emitter ->
            val file = attachment.uri?.let { uri ->
                fileHelper.getFile(uri, attachment.isCaptured)
            } ?: File("")
            emitter.onNext(file)
        }
    }

    // Uses content type "inspiration" and the current inspirationID; media uploads call it with
    // the default empty description.
    private fun buildAddCommentRequest(description: String = ""): AddInspirationCommentRequest {
        return AddInspirationCommentRequest.Builder().contentType("inspiration")
            .inspirationID(inspirationID).description(description).build()
    }

    // Appends a placeholder comment that holds only the attachment and the logged-in user, so the
    // upload shows right away; onMediaCommentAdded or onMediaCommentUploadFailed finds it later by
    // its attachment.
    private fun notifyAttachmentAddedToComment(attachment: Attachment) {
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = { user: User ->
            commentsList.add(
                CommentModelView(
                    attachments = listOf(attachment), user = UserModelView(
                        id = user.id, fullName = user.fullName, role = user.role.name,
                        avatar = user.avatar
                    )
                )
            )
            notifyMediaCommentAddedLiveData.postValue(true)
        })
    }

    // The success message is shown in every case, but the list and total change only when a
    // comment holding an attachment with this uniqueId is found. The last such comment is replaced
    // in place by the server's version, which keeps its position.
    private fun onMediaCommentAdded(
        attachmentUniqueId: Long,
        commentItemResponse: NewsFeedCommentActionsModel
    ) {
        val newCommentViewModel = commentItemResponse.mapFromWith(commentActionsViewModelMapper)
        showSuccessMessage(newCommentViewModel.message)
        val index = commentsList.indexOfLast { engagement ->
            engagement.attachments.any { attachment -> attachment.uniqueId == attachmentUniqueId }
        }
        if (index != -1) {
            commentsList.removeAt(index)
            commentsList.add(index, newCommentViewModel.comment)
            notifyMediaCommentAddedLiveData.postValue(true)
            totalCommentsNumber += 1
        }
    }

    // Matches by attachment name rather than id, so when two attachments share a name, the later
    // placeholder is the one removed.
    private fun onMediaCommentUploadFailed(attachment: Attachment, exception: Exception) {
        val index = commentsList.indexOfLast { engagement ->
            engagement.attachments.any { it.name == attachment.name }
        }
        if (index != -1 && index < commentsList.size) {
            commentsList.removeAt(index)
            notifyMediaCommentAddedLiveData.postValue(true)
        }
    }

    private fun showSuccessMessage(message: String) {
        successMessageLiveData.postValue(message)
    }

    // canViewComment is true if either permission is granted, and a missing key counts as not
    // granted. onSuccess runs whatever the result.
    private fun checkOnPermissions(onSuccess: () -> Unit) {
        isPermissionsGranted(listOf("view_my_inspirations", "view_other_inspirations")) {
            canViewComment = it["view_my_inspirations"] == true || it["view_other_inspirations"] == true

            onSuccess()
        }
    }

    // Holds the same dependencies as the view model and passes them through in constructor order.
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInspirationDetails: BaseSingleUseCase<InspirationModel, LoadInspirationDetailsParams>,
        private val likeInspiration: BaseSingleUseCase<Int, LikeInspirationParams>,
        private val inspirationViewMapper: ModelMapper<InspirationModel, InspirationModelView>,
        private val loadRelatedInspiration: BaseSingleUseCase<PagedList<InspirationModel>, LoadRelatedInspirationsParams>,
        private val loadInspirationComments: BaseSingleUseCase<PagedList<CommentModel>, LoadInspirationCommentsParams>,
        private val commentsViewMapper: ModelMapper<CommentModel, CommentModelView>,
        private val likeInspirationComment: BaseSingleUseCase<Int, LikeInspirationParams>,
        commentActionsViewModelMapper: UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
        private val addInspirationComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddInspirationCommentParams>,
        private val inspirationObservable: IInspirationsStateObservable,
        private val deleteComment: BaseSingleUseCase<BaseResult, DeleteInspirationCommentParams>,
        private val deleteInspiration: BaseSingleUseCase<BaseResult, DeleteInspirationParams>,
        private val inspirationStatePublisher: IInspirationsStatePublisher,
        private val documentValidator: FileValidator,
        private val photoValidator: IValidatePhoto,
        private val videoValidator: VideoValidator,
        private val fileHelper: IFileHelper
    ) : ViewModelProvider.Factory {

        private val commentActionsViewModelMapper = commentActionsViewModelMapper

        // Builds the view model only for a class it can be assigned to; the cast to T is
        // unchecked, and any other class throws.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(InspirationDetailsViewModel::class.java)) {
                return InspirationDetailsViewModel(
                    application,
                    sessionManager,
                    permissionManager,
                    stringProvider,
                    loadInspirationDetails,
                    likeInspiration,
                    inspirationViewMapper,
                    loadRelatedInspiration,
                    loadInspirationComments,
                    commentsViewMapper,
                    likeInspirationComment,
                    commentActionsViewModelMapper,
                    addInspirationComment,
                    inspirationObservable,
                    deleteComment,
                    deleteInspiration,
                    inspirationStatePublisher,
                    documentValidator,
                    photoValidator,
                    videoValidator,
                    fileHelper
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model")
            }
        }

    }

    companion object {
        /**
         * Shared by every instance in the process, so attachment ids keep increasing across
         * screens; the first id is 1.
         */
        private val idSource = AtomicInteger()
    }
}
