/*
 * Backs a screen showing one child reply of an activity, with its paged comments, its done state
 * and permission to mark it. Each server call goes through a use case handed to subscribeSingle
 * with a success and an error handler; results are mapped to view models and posted to LiveData
 * fields. commentsList is the shared state that all comment paths change: loads fill or extend it,
 * added comments are appended, and media comments first appear as local placeholders that are
 * swapped or removed when activitiesState reports the upload result. activityID and replyID must
 * be set, and start called, before these paths behave as described.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.activities.AddActivityReplyCommentParams
import com.soldebex.domain.activities.DeleteChildActivityReplyCommentParams
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.activities.LoadActivityReplyCommentsParams
import com.soldebex.domain.activities.LoadChildActivityReplyDetailsParams
import com.soldebex.domain.activities.MarkActivityReplyAsDoneParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddActivityReplyCommentRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.io.getFileMetaData
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

class ActivityReplyDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadReplyComments: BaseSingleUseCase<PagedList<CommentModel>, LoadActivityReplyCommentsParams>,
    private val commentsViewModelMapper: ModelMapper<CommentModel, CommentModelView>,
    private val commentActionsViewModelMapper: UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
    private val activitiesState: IActivitiesStateObservable,
    private val addReplyComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddActivityReplyCommentParams>,
    private val deleteReplyComment: BaseSingleUseCase<BaseResult, DeleteChildActivityReplyCommentParams>,
    private val loadActivityReplyDetails: BaseSingleUseCase<ChildActivityReplyItemModel, LoadChildActivityReplyDetailsParams>,
    private val repliesViewMapper: UniModelMapper<ChildActivityReplyItemModel, ChildActivityReplyModelView>,
    private val markReplyAsDone: BaseSingleUseCase<BaseResult, MarkActivityReplyAsDoneParams>,
    private val iActivitiesStatePublisher: IActivitiesStatePublisher

) : BaseViewModel(
    application, sessionManager,
    permissionManager, stringProvider
) {
    /**
     * Page of comments held most recently; it is overwritten from the server's pagination on each
     * successful load, never advanced locally.
     */
    private var currentPage: Int = 1
    /**
     * Every LiveData post below hands over this same list instance, so observers see later changes
     * made to it.
     */
    var commentsList: MutableList<CommentModelView> = mutableListOf()
    val showSelectDocumentsWithMimeTypes = MutableLiveData<List<String>>()
    val commentsLoadedLiveData = MutableLiveData<List<CommentModelView>>()
    val moreCommentsLoadedLiveData = MutableLiveData<List<CommentModelView>>()
    val canLoadMoreCommentsLiveData = MutableLiveData<Boolean>()
    val canDownloadMediaSettingLiveData = MutableLiveData<Boolean>()
    val successMessageLiveData = MutableLiveData<String>()
    val totalCommentsLiveData = MutableLiveData<Int>()
    val notifyMediaCommentAddedLiveData = MutableLiveData<Boolean>()
    val replyCommentAddedLiveData = MutableLiveData<Boolean>()
    val notifyListAfterDelete = MutableLiveData<Int>()
    val notifyActivityReplyDetails = MutableLiveData<ChildActivityReplyModelView>()
    val notifyReplyIsDoneLiveData = MutableLiveData<Boolean>()
    val notifyCanMarkReplyLiveData = MutableLiveData<Boolean>()

    /**
     * Set only from the loaded reply details; markReplyAsDone does not update it.
     */
    var replyIsDone = false

    var paginationMeta = PaginationMeta()

    /**
     * Every assignment, including ++ and --, posts the new value. For example, 5 followed by an
     * added comment posts 6.
     */
    private var totalCommentsNumber by Delegates.observable(0) { _, _, newValue ->
        totalCommentsLiveData.postValue(newValue)
    }

    /**
     * Sent with every request built here, so both ids must be assigned before any load, add,
     * delete or upload.
     */
    var activityID: String = ""
    var replyID: String = ""

    private var compositeDisposable = CompositeDisposable()

    /**
     * Clearing first means a repeated start replaces the two subscriptions instead of stacking
     * duplicates. Without start, uploaded media placeholders are never replaced or removed.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(activitiesState.onCommentAdded { uniqueID, feedModelResponse ->
            onMediaCommentAdded(uniqueID, feedModelResponse)
        })
        compositeDisposable.add(
            activitiesState
                .onCommentMediaUploadFailed { attachment, exception ->
                    onMediaCommentUploadFailed(attachment, exception)
                })
    }

    /**
     * Drops the upload-result subscriptions so the callbacks stop touching this view model once it
     * is cleared.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }


    /**
     * The new comment is appended to the end of commentsList, and the total grows by one through
     * the observable delegate.
     */
    fun addCommentToReply(body: String) {
        setLoadingVisible(true)
        val request = buildAddCommentRequest(body)
        subscribeSingle(
            addReplyComment.getSingle(
                AddActivityReplyCommentParams(
                    request
                )
            ),
            {
                setLoadingVisible(false)
                val viewModel = mapFromWith(it, commentActionsViewModelMapper)
                commentsList.add(viewModel.comment)
                totalCommentsNumber++
                showSuccessMessage(viewModel.message)
                replyCommentAddedLiveData.postValue(true)

            }) {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        }
    }

    /**
     * Page 1 replaces commentsList; any other page is inserted in front of what is already held.
     */
    fun loadReplyComments(page: Int = 1) {
        setLoadingVisible(true)
        subscribeSingle(
            loadReplyComments.getSingle(LoadActivityReplyCommentsParams(activityID, replyID, page)),
            {
                setLoadingVisible(false)
                // The server's reported page, not the requested one, decides below whether the
                // list is replaced or extended.
                paginationMeta = it.paginationMeta.pagination
                currentPage = paginationMeta.currentPage
                // reversed the list as the API returns in reverted order
                val list = mapFromWith(it.data, commentsViewModelMapper).reversed()
                if (currentPage == 1) {
                    onLoadCommentsSuccess(list)
                } else {
                    onLoadMoreCommentsSuccess(list)
                }
                totalCommentsLiveData.postValue(paginationMeta.total)
                totalCommentsNumber = paginationMeta.total
                // With totalPages 3, a current page of 2 posts true and a current page of 3 posts
                // false.
                canLoadMoreCommentsLiveData.postValue(paginationMeta.totalPages > currentPage)

            }) {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        }
    }

    /**
     * The parameter shadows the replyID field, so the request uses the value passed in while the
     * field stays as it was for every other call.
     */
    fun loadReplyDetails(replyID: String) {
        setLoadingVisible(true)
        subscribeSingle(
            loadActivityReplyDetails
                .getSingle(LoadChildActivityReplyDetailsParams(activityID, replyID))
            , {
                setLoadingVisible(false)
                val viewModel = mapFromWith(it, repliesViewMapper)
                notifyActivityReplyDetails.postValue(viewModel)
                replyIsDone = viewModel.isDone
                // Permission is checked only after details have loaded, so
                // notifyCanMarkReplyLiveData stays unset until then.
                checkPermissions()

            }) {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        }
    }

    fun loadMoreComments() {
        // The next page is requested without advancing currentPage. On success, currentPage is
        // set from the server's pagination, so a failed request can be retried for the same page.
        loadReplyComments(currentPage + 1)
    }


    /**
     * Clears first so a reload of page 1 does not duplicate comments already shown.
     */
    private fun onLoadCommentsSuccess(items: List<CommentModelView>) {
        commentsList.clear()
        commentsList.addAll(items)
        commentsLoadedLiveData.postValue(commentsList)
    }

    /**
     * Items from later pages go to index 0, ahead of the comments already held, keeping their
     * reversed order as a block.
     */
    private fun onLoadMoreCommentsSuccess(items: List<CommentModelView>) {
        commentsList.addAll(0, items)
        moreCommentsLoadedLiveData.postValue(commentsList)

    }


    /**
     * Asks the view to open a picker limited to these two MIME type patterns.
     */
    fun onSelectMediaClicked() =
        showSelectDocumentsWithMimeTypes.postValue(listOf("application/*", "text/*"))


    /**
     * isCaptured reaches getFileMetaData through buildAttachment and is also set on the attachment
     * itself. A placeholder is shown before the upload starts.
     */
    fun onMediaCaptured(uri: Uri) {
        val fileType = getFileType(uri)
        val attachment = buildAttachment(uri, fileType, true)
        attachment.isCaptured = true
        notifyAttachmentAddedToComment(attachment)
        uploadAttachment(attachment)
    }

    /**
     * The type is taken from the content resolver, unlike documents, whose type is fixed.
     */
    fun onMediaSelected(uri: Uri) {
        val fileType = getFileType(uri)
        val attachment = buildAttachment(uri, fileType)
        notifyAttachmentAddedToComment(attachment)
        uploadAttachment(attachment)
    }

    fun onDocumentsSelected(uri: Uri) {
        val attachment = buildAttachment(uri, MediaModel.FILE_TYPE_DOCUMENT)
        notifyAttachmentAddedToComment(attachment)
        uploadAttachment(attachment)
    }

    /**
     * Prefixes are matched ignoring case: "image/png" gives FILE_TYPE_IMAGE, "application/pdf"
     * gives FILE_TYPE_DOCUMENT, and "text/plain" or a null type falls through to FILE_TYPE_MORE.
     */
    private fun getFileType(uri: Uri): Int {
        val mimeType = getApplication<Application>().contentResolver.getType(uri)
        return when {
            mimeType?.startsWith("image", true) == true -> MediaModel.FILE_TYPE_IMAGE
            mimeType?.startsWith("video", true) == true -> MediaModel.FILE_TYPE_VIDEO
            mimeType?.startsWith("application", true) == true -> MediaModel.FILE_TYPE_DOCUMENT
            else -> MediaModel.FILE_TYPE_MORE
        }
    }

    /**
     * Builds the local attachment used both for the placeholder comment and for the upload.
     */
    private fun buildAttachment(
        uri: Uri,
        type: Int,
        isCaptured: Boolean = false
    ): Attachment {
        // idSource is a shared counter across all instances, so each attachment gets a distinct id
        // within the process. The same value becomes uniqueId, which onMediaCommentAdded later
        // matches.
        val id = idSource.incrementAndGet()
        var fileName = ""
        var fileMimeType = ""
        // The name and MIME type only end up in the attachment if this callback has run before the
        // Attachment is constructed; otherwise they remain empty strings.
        uri.getFileMetaData(
            getApplication<Application>(),
            isCaptured
        ) { name, mimeType, _ ->
            fileName = name ?: ""
            fileMimeType = mimeType ?: ""
        }
        return Attachment(
            id = id,
            uniqueId = id.toLong(),
            name = fileName,
            type = type,
            url = "",
            progress = 0,
            uri = uri,
            mimeType = fileMimeType
        )
    }


    /**
     * The upload request carries the activity and reply ids with an empty description, serialized
     * to JSON. This class reacts to the outcome only through the subscriptions made in start,
     * since both lambdas passed here do nothing.
     */
    private fun uploadAttachment(attachment: Attachment) {
        // create request
        val addCommentRequest = buildAddCommentRequest()
        FilesUploader(getApplication<Application>()).uploadFiles(
            listOf(attachment),
            "newsFeed",
            addCommentRequest.toJsonString(),
            false,
            { },
            { }
        )

    }

    /**
     * Shared by typed comments and media uploads; media passes no description, so the default is
     * used.
     */
    private fun buildAddCommentRequest(description: String = ""): AddActivityReplyCommentRequest {
        return AddActivityReplyCommentRequest.Builder()
            .contentType("activity")
            .activityID(activityID)
            .replyId(replyID)
            .description(description)
            .build()
    }

    /**
     * Appends a placeholder comment holding only the attachment and the logged-in user, so the
     * file shows before the server answers. The append happens when the user arrives, not at call
     * time.
     */
    private fun notifyAttachmentAddedToComment(attachment: Attachment) {
        getLoggedInUser().subscribeBy {
            commentsList.add(
                CommentModelView(
                    attachments = listOf(
                        attachment
                    ), user = UserModelView(
                        id = it.id,
                        role = it.role.name,
                        fullName = it.fullName,
                        avatar = it.avatar
                    )
                )
            )
            notifyMediaCommentAddedLiveData.postValue(true)
        }
    }


    /**
     * Replaces the placeholder in place so its position in the list is kept.
     */
    private fun onMediaCommentAdded(
        attachmentUniqueId: Long,
        commentItemResponse: NewsFeedCommentActionsModel
    ) {
        val viewModel = mapFromWith(commentItemResponse, commentActionsViewModelMapper)
        // The success message is posted even when no placeholder matches.
        showSuccessMessage(viewModel.message)

        // the placeholder comment that holds the uploaded attachment is replaced by the server comment
        val index = commentsList.indexOfLast {
            it.attachments.any { i -> i.uniqueId == attachmentUniqueId }
        }
        // With no match, the list and the comment total are left unchanged.
        if (index != -1) {
            commentsList.removeAt(index)
            commentsList.add(index, viewModel.comment)
            notifyMediaCommentAddedLiveData.postValue(true)
            totalCommentsNumber++

        }
    }

    /**
     * Runs when activitiesState reports a failed media upload; the placeholder is removed and the
     * total is not changed, since it was never counted.
     */
    private fun onMediaCommentUploadFailed(attachment: Attachment, exception: Exception) {
        // Placeholders are matched by attachment name here, so with two pending files of the same
        // name the later one in the list is removed.
        val index = commentsList.indexOfLast {
            it.attachments.any { i -> i.name == attachment.name }
        }
        if (index != -1 && index < commentsList.size) {
            commentsList.removeAt(index)
            notifyMediaCommentAddedLiveData.postValue(true)
        }
    }

    private fun showSuccessMessage(message: String) {
        successMessageLiveData.postValue(message)
    }

    /**
     * commentsList itself is not changed here; the position given by the caller is posted as is
     * for the view, and the total drops by one.
     */
    fun deleteComment(commentID: String, position: Int) {
        val params = DeleteChildActivityReplyCommentParams(activityID, replyID, commentID)
        val single = deleteReplyComment.getSingle(params)
        setLoadingVisible(true)
        subscribeSingle(single, {
            setLoadingVisible(false)
            showSuccessMessage(it.message)
            notifyListAfterDelete.postValue(position)
            totalCommentsNumber--
        }) {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        }

    }

    /**
     * On success the requested state is posted and other listeners are told through the publisher.
     * On failure the opposite state is posted so the view can put its toggle back.
     */
    fun markReplyAsDone(isDone: Boolean) {
        setLoadingVisible(true)
        subscribeSingle(
            markReplyAsDone.getSingle(
                MarkActivityReplyAsDoneParams(
                    activityID,
                    replyID,
                    isDone
                )
            ), {
                setLoadingVisible(false)
                notifyReplyIsDoneLiveData.postValue(isDone)
                iActivitiesStatePublisher.notifyOnReplyMarked()

        }) {
            setLoadingVisible(false)
            notifyReplyIsDoneLiveData.postValue(!isDone)
            notifyErrorObserver(getErrorMessage(it), 0)
        }
    }


    /**
     * Posts whatever value the result map holds for the "mark_child_activity" key.
     */
    private fun checkPermissions() {
        isPermissionsGranted(listOf("mark_child_activity")) {
            notifyCanMarkReplyLiveData.postValue(it["mark_child_activity"])
        }
    }

    /**
     * Lives on the class, not the instance, so ids keep counting up across instances.
     */
    companion object {
        private val idSource = AtomicInteger()
    }


    /**
     * Passes every dependency through to the constructor; the unchecked cast is sound only because
     * the class is checked for assignability first.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadReplyComments: BaseSingleUseCase<PagedList<CommentModel>, LoadActivityReplyCommentsParams>,
        private val commentsViewModelMapper: ModelMapper<CommentModel, CommentModelView>,
        private val commentActionsViewModelMapper: UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
        private val activitiesState: IActivitiesStateObservable,
        private val addReplyComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddActivityReplyCommentParams>,
        private val deleteReplyComment: BaseSingleUseCase<BaseResult, DeleteChildActivityReplyCommentParams>,
        private val loadActivityReplyDetails: BaseSingleUseCase<ChildActivityReplyItemModel, LoadChildActivityReplyDetailsParams>,
        private val repliesViewMapper: UniModelMapper<ChildActivityReplyItemModel, ChildActivityReplyModelView>,
        private val markReplyAsDone: BaseSingleUseCase<BaseResult, MarkActivityReplyAsDoneParams>,
        private val iActivitiesStatePublisher: IActivitiesStatePublisher

    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ActivityReplyDetailsViewModel::class.java)) {
                return ActivityReplyDetailsViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionManager = permissionManager,
                    stringProvider = stringProvider,
                    loadReplyComments = loadReplyComments,
                    commentsViewModelMapper = commentsViewModelMapper,
                    commentActionsViewModelMapper = commentActionsViewModelMapper,
                    activitiesState = activitiesState,
                    addReplyComment = addReplyComment,
                    deleteReplyComment = deleteReplyComment,
                    loadActivityReplyDetails = loadActivityReplyDetails,
                    repliesViewMapper = repliesViewMapper,
                    markReplyAsDone = markReplyAsDone,
                    iActivitiesStatePublisher = iActivitiesStatePublisher
                ) as T
            }
            // Reached for any requested class that this view model cannot be assigned to.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
