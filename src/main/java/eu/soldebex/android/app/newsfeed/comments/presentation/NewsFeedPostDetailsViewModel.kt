/*
 * Backs a screen that shows one news feed item, either a post or an observation, together with its
 * paged comments. Each user action runs a single-shot use case through subscribeSingle, shows the
 * loader while it runs, and then writes the result to a LiveData the screen observes; changes also
 * ask other feed screens to refresh through newsFeedPublisher. Likes are applied to the item at
 * once and rolled back if the request fails. Comments live in commentsList, which paging, adding,
 * editing, deleting and media uploads all change. A media comment first appears as a local
 * placeholder, and upload events from the subscriptions made in start later swap or drop it, so
 * start must run before those events arrive.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.work.OneTimeWorkRequest
import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.programs.DeleteObservationParams
import com.soldebex.domain.children.observation.UnhideObservationParams
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.NewsFeedObservationItemModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.PendingPostInfoParam
import com.soldebex.domain.newsfeed.params.AddNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.EditNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostCommentsParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.android.app.newsfeed.comments.worker.AddNewsFeedCommentWorker
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.getFileMetaData
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.atomic.AtomicInteger

/**
 * The first four constructor parameters go to BaseViewModel; the rest are use cases, mappers
 * between domain and view models, and the publishers and observables for feed and child
 * development events.
 */
class NewsFeedPostDetailsViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadNewsFeedPostDetails: BaseSingleUseCase<NewsFeedBaseItemModel, LoadNewsFeedPostDetailsParams>,
        private val loadNewsFeedPostComments: BaseSingleUseCase<PagedList<CommentModel>, LoadNewsFeedPostCommentsParams>,
        private val likeNewsFeedPost: BaseSingleUseCase<Int, LikeNewsFeedPostParams>,
        private val deleteNewsFeedPost: BaseSingleUseCase<BaseResult, DeleteNewsFeedPostParams>,
        private val addNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddNewsFeedPostCommentParams>,
        private val editNewsFeedPostComment: BaseSingleUseCase<BaseResult, EditNewsFeedPostCommentParams>,
        private val deleteNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel, DeleteNewsFeedPostCommentParams>,
        private val likeNewsFeedPostComment: BaseSingleUseCase<Int, LikeNewsFeedPostCommentParams>,
        private val commentsViewModelMapper: ModelMapper<CommentModel, CommentModelView>,
        private val newsFeedPostViewModelMapper: ModelMapper<NewsFeedPostItemModel, NewsFeedPostItemModelView>,
        private val newsFeedObservationViewModelMapper: ModelMapper<NewsFeedObservationItemModel, NewsFeedObservationItemModelView>,
        private val commentActionsViewModelMapper: UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
        private val newsFeedPublisher: INewsFeedPublisher,
        private val newPostObservable: INewsFeedObservable,
        private val childJourneyMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
        private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
        private val observationAssessmentStatusObservable: IChildDevelopmentStatusObservable,
        private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
        private val unhideObservation: BaseSingleUseCase<BaseResult, UnhideObservationParams>,
        private val publishPendingPost: BaseSingleUseCase<BaseResult, PendingPostInfoParam>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class NavigationEvent {
        COMMENTS,
        MAKE_COMMENT
    }

    // Only INST_NEWS is ever assigned in this class, and loadPostComments is where it happens.
    enum class NewsFeedTypes {
        MY_NEWS, INST_NEWS
    }

    private var postStateDisposable: Disposable? = null

    // Id of the item last passed to loadPostDetails; every refresh subscription made in start
    // reloads this id.
    private var postId: String = ""
    var userId: String = ""
    var institutionId: String = ""
    private var newsFeedType: NewsFeedTypes? = null
    // Pagination info from the last comment page, read to decide whether more pages exist.
    private var commentsPagingMeta: PaginationMeta? = null
    // True when the institute's curriculum code matches one of the four codes checked in start; it
    // is set in the institute callback, so it holds its earlier value until that callback fires.
    var isHdlh: Boolean = false

    var isContact = false
    // Type of the loaded item, copied from the mapped view in loadPostDetails and sent with media
    // comment uploads.
    var newsFeedPostType: Int = 0
    var canDeleteObservationPost: Boolean = false
    var canEditObservation: Boolean = false
    // These child development flags are filled in start from settings whose keys mostly name the
    // inactive or hidden state, so they are inverted where needed; the defaults shown here hold
    // until the settings arrive.
    var showAgeBandEnabled: Boolean = true
    var assessmentsEnabled: Boolean = false
    var twoYearsAssessmentsEnabled: Boolean = false
    var journeyHiddenFromParentEnabled: Boolean = false
    // Page last requested or returned by loadPostComments; it starts at 0, so the first request
    // asks for page 1.
    var currentPage: Int = 0

    val loadCommentsLiveData: MutableLiveData<List<CommentModelView>> = MutableLiveData()
    val loadMoreCommentsLiveData: MutableLiveData<List<CommentModelView>> = MutableLiveData()
    val deleteNewsFeedPostLiveData: MutableLiveData<String> = MutableLiveData()
    val likeNewsFeedPostLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val canLoadMoreCommentsLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val notifyMediaCommentAddedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val loadPostDetailsLiveData: MutableLiveData<NewsFeedBaseItemModelView> = MutableLiveData()
    val seenByContainerLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val newsFeedCommentAddedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val newsFeedPostCommentUpdatedLiveData: MutableLiveData<Int> = MutableLiveData()
    val newsFeedPostCommentDeletedLiveData: MutableLiveData<Int> = MutableLiveData()
    val successMessageLiveData: SingleLiveEvent<String> = SingleLiveEvent()
    val canEditDeleteObservationPostLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val openEditAssessmentLiveData: MutableLiveData<ChildJourneyModel> = MutableLiveData()
    val openEditTwoYearAssessmentLiveData: MutableLiveData<ChildJourneyModel> = MutableLiveData()
    val openEditObservationLiveData: MutableLiveData<String> = MutableLiveData()
    val onShowUnhideObservationClicked: MutableLiveData<Pair<String, NewsFeedObservationItemModelView>> = MutableLiveData()
    val onUnhideObservationLiveData: MutableLiveData<String> = MutableLiveData()
    val commentsEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val canDownloadMediaSettingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    // Holds the event subscriptions made in start; they are cleared on each start and disposed in
    // onCleared.
    private val subscriptions = CompositeDisposable()
    val showHiddenFromParent: MutableLiveData<Boolean> = MutableLiveData()
    val onShowRejectPendingPostLiveData: MutableLiveData<NewsFeedPostItemModelView> = MutableLiveData()

    companion object {
        // Kept in the companion, so every instance shares it and attachment ids stay unique within
        // the process; buildAttachment draws from it.
        protected val idSource = AtomicInteger()
    }

    // Comments in display order. Paging, add, edit, delete and media placeholders all change this
    // one list, and this same instance is what gets posted to the comment LiveData.
    var commentsList = mutableListOf<CommentModelView>()
    var postRejectedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    // Set by checkPostPermissions before the details load.
    var canPostWithoutApproval: Boolean = false

    override fun start(args: Map<String, Any>) {
        getCurrentInstitute { institute ->
            isHdlh = institute?.curriculum?.code == "hdlh_system"
                    || institute?.curriculum?.code == "ecec_system"
                    || institute?.curriculum?.code == "fpkg_system"
                    || institute?.curriculum?.code == "lpfo_system"
        }

        // clear disposes the subscriptions of an earlier start but keeps the container usable, so
        // a second start does not double every handler; dispose, as called in onCleared, would
        // make later adds fail to take effect.
        subscriptions.clear()
        // Each refresh-style event reloads the item last passed to loadPostDetails.
        subscriptions.add(newPostObservable.subscribeRefreshNewsFeed {
            loadPostDetails(postId)
        })
        // Creation events carry a message, which is shown before the reload.
        subscriptions.add(observationAssessmentStatusObservable.subscribeOnObservationCreated {
            successMessageLiveData.postValue(it)
            loadPostDetails(postId)
        })

        subscriptions.add(observationAssessmentStatusObservable.subscribeOnTwoYearAssessmentCreated {
            successMessageLiveData.postValue(it)
            loadPostDetails(postId)
        })

        subscriptions.add(observationAssessmentStatusObservable.subscribeOnAssessmentCreated {
            successMessageLiveData.postValue(it)
            loadPostDetails(postId)
        })

        subscriptions.add(observationAssessmentStatusObservable.subscribeOnObservationUpdated {
            loadPostDetails(postId)
        })
        // Upload results for media comments. Success swaps the local placeholder for the server
        // comment, and failure removes the placeholder.
        subscriptions.add(newPostObservable.subscribeNewsFeedCommentAdded { groupId, attachmentUniqueId, commentItem ->
            onMediaCommentAdded(attachmentUniqueId, commentItem)
        })
        subscriptions.add(newPostObservable.subscribeOnCommentMediaUploadFailed { attachment, exception ->
            onMediaCommentUploadFailed(attachment, exception)
        })
        // Added or edited items replace the shown item straight from the event payload, cast to
        // the concrete model type, without a reload.
        subscriptions.add(newPostObservable.subscribleOnAddEditNewsFeed { groupId, newsFeedPostItem ->
            loadPostDetailsLiveData.postValue(mapFromWith(newsFeedPostItem as NewsFeedPostItemModel, newsFeedPostViewModelMapper))
        })
        // A rejection only raises a flag for the screen.
        subscriptions.add(newPostObservable.subscribeNewsFeedRejected { groupId, newsFeedPostItem ->
            postRejectedLiveData.postValue(true)
        })
        subscriptions.add(observationAssessmentStatusObservable.subscribleOnAddEditObservation { groupId, observation ->
            loadPostDetailsLiveData.postValue(mapFromWith(observation as NewsFeedObservationItemModel, newsFeedObservationViewModelMapper))
        })
        subscriptions.add(newPostObservable.subscribePostCreated { groupId ->
            loadPostDetails(postId)
        })
        subscriptions.add(newPostObservable.subscribeDraftCreated { groupId ->
            loadPostDetails(postId)
        })
        // Media can be downloaded when the save_media setting is on.
        isSettingsGranted("media_settings", listOf("save_media")) {
            canDownloadMediaSettingLiveData.postValue(isSettingEnabled(it, "save_media"))
        }
        // The settings are read only after the logged-in user resolves; if that fails, the error
        // is reported and the flags keep their defaults.
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = { user ->
            isSettingsGranted(
                    "child_development_setting",
                    listOf(
                            "is_assessments_inactive",
                            "is_two_years_inactive",
                            "is_journey_hidden_from_parents",
                            "is_age_band_hidden_from_parents"
                    )
            ) { settings ->
                assessmentsEnabled = !isSettingEnabled(settings, "is_assessments_inactive")
                twoYearsAssessmentsEnabled = !isSettingEnabled(settings, "is_two_years_inactive")
                // Unlike the other three flags, this one is not inverted, because the setting
                // itself turns hiding on.
                journeyHiddenFromParentEnabled = isSettingEnabled(settings, "is_journey_hidden_from_parents")
                showAgeBandEnabled = !isSettingEnabled(settings, "is_age_band_hidden_from_parents")
            }
        })
    }

    // Removes the placeholder comment created for an attachment whose upload failed, matching by
    // file name and taking the match nearest the end. previous() moves the cursor before the
    // match, so nextIndex() is its index. With 3 comments and a match at index 1, the loop checks
    // index 2, then index 1, and stores 1. With no match, lastIndex stays -1 and nothing changes.
    fun onMediaCommentUploadFailed(attachment: Attachment, exception: Exception) {
        var lastIndex: Int = -1
        // Search from the end for the comment holding the failed attachment
        commentsList.listIterator(commentsList.size).apply {
            while (hasPrevious()) {
                if (previous().attachments.any { it.name == attachment.name }) {
                    lastIndex = nextIndex()
                    return@apply
                }
            }
        }
        if (lastIndex != -1) {
            if (lastIndex < commentsList.size) {
                commentsList.removeAt(lastIndex)
                // Reuses the media comment signal so the screen redraws the list.
                notifyMediaCommentAddedLiveData.postValue(true)
            }
        }

    }

    // Only postStateDisposable is released on stop; the event subscriptions stay active until
    // onCleared.
    override fun stop() {
        postStateDisposable?.dispose()
    }

    // Disposing subscriptions here ends all event handlers for good.
    override fun onCleared() {
        super.onCleared()
        postStateDisposable?.dispose()
        subscriptions.dispose()
    }

    // The post loads only after the permission answer arrives, so canPostWithoutApproval is set
    // before the details are shown; a missing key counts as not granted.
    fun checkPostPermissions(postID: String) {
        isPermissionsGranted(listOf("post_news_feed_without_approval")) {
            canPostWithoutApproval = it["post_news_feed_without_approval"] ?: false
            loadPostDetails(postID)
        }
    }

    // Fetches one item and posts its view model. The id is stored first so that later refresh
    // events reload the same item. On success, newsFeedPostId takes the server id, which media
    // comment uploads target, so uploads need a loaded item. A result of any other type posts
    // nothing but still hides the loader.
    fun loadPostDetails(postId: String) {
        this.postId = postId
        setLoadingVisible(true)
        subscribeSingle(
                loadNewsFeedPostDetails
                        .getSingle(LoadNewsFeedPostDetailsParams(postId)),
                {
                    newsFeedPostId = it.id
                    when (it) {
                        is NewsFeedPostItemModel -> {
                            var data: NewsFeedPostItemModelView = mapFromWith(it, newsFeedPostViewModelMapper)
                            loadPostDetailsLiveData.postValue(data)
                            newsFeedPostType = data.type
                        }
                        is NewsFeedObservationItemModel -> {
                            val data: NewsFeedObservationItemModelView = mapFromWith(it, newsFeedObservationViewModelMapper)
                            newsFeedPostType = data.type
                            loadPostDetailsLiveData.postValue(data)
                            // For observations, the hidden-from-parent marker shows to non-contact
                            // users when the setting is on. journeyHiddenFromParentEnabled is read
                            // as it stands when the user resolves, so it is still false if the
                            // settings requested in start have not arrived yet.
                            getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = { user ->
                                showHiddenFromParent.postValue(!user.isContact && journeyHiddenFromParentEnabled)
                            })
                        }
                    }
                    setLoadingVisible(false)
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }


    // Requests the page after the given one, then follows the page number in the response.
    // Example: page 0 sends page 1, and if the response reports current page 1, the list is
    // replaced; any other page is appended. With totalPages 3, current page 2 makes
    // canLoadMoreComments true, and page 3 makes it false.
    fun loadPostComments(id: String, type: Int, page: Int) {
        currentPage = page + 1
        setLoadingVisible(true)
        newsFeedType = NewsFeedTypes.INST_NEWS
        subscribeSingle(loadNewsFeedPostComments
                .getSingle(LoadNewsFeedPostCommentsParams(id, type, currentPage)),
                {
                    setLoadingVisible(false)
                    commentsPagingMeta = it.paginationMeta.pagination
                    // A missing current page counts as page 1, so the list is replaced rather than
                    // appended.
                    currentPage = commentsPagingMeta?.currentPage ?: 1

                    if (currentPage == 1) {
                        onLoadCommentsSuccess(mapFromWith(it.data, commentsViewModelMapper))
                    } else {
                        onLoadMoreCommentsSuccess(mapFromWith(it.data, commentsViewModelMapper))
                    }

                    canLoadMoreCommentsLiveData.postValue(commentsPagingMeta?.totalPages!! > currentPage)
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }


    // Posts a text comment, writes the server's new comment total into the item the screen already
    // holds, appends the returned comment to commentsList and asks other feed screens to refresh.
    // The total is updated only for post and observation views.
    fun addCommentToPost(item: NewsFeedBaseItemModelView, body: String) {
        setLoadingVisible(true)

        subscribeSingle(
                addNewsFeedPostComment.getSingle(AddNewsFeedPostCommentParams(item.type, item.id, body)),
                {
                    setLoadingVisible(false)
                    val result: NewsFeedCommentActionsModelView = mapFromWith(it, commentActionsViewModelMapper)

                    if (item is NewsFeedPostItemModelView) {
                        item.newsfeed.totalComments = result.totalComments
                    } else if (item is NewsFeedObservationItemModelView) {
                        item.totalComments = result.totalComments
                    }
                    commentsList.add(result.comment)
                    showSuccessMessage(result.message)
                    newsFeedCommentAddedLiveData.postValue(true)
                    newsFeedPublisher.notifyRefreshNewsFeed()
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }

    // commentPosition goes to the screen unchanged, while the list removal matches by comment
    // equality, so both must refer to the same comment for the screen and commentsList to stay in
    // step.
    fun deleteNewsFeedComment(comment: CommentModelView, item: NewsFeedBaseItemModelView, commentPosition: Int) {
        setLoadingVisible(true)

        subscribeSingle(
                deleteNewsFeedPostComment.getSingle(DeleteNewsFeedPostCommentParams(comment.id)),
                {
                    setLoadingVisible(false)
                    if (item is NewsFeedPostItemModelView) {
                        item.newsfeed.totalComments = it.totalComments
                    } else if (item is NewsFeedObservationItemModelView) {
                        item.totalComments = it.totalComments
                    }
                    commentsList.remove(comment)
                    newsFeedPostCommentDeletedLiveData.postValue(commentPosition)
                    newsFeedPublisher.notifyRefreshNewsFeed()
                    showSuccessMessage(it.message)
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }

    // Routes by item kind. Posts are deleted by their own id, and observations by the id of their
    // embedded observation view; any other kind does nothing.
    fun deleteNewsFeedPost(newsFeedBaseItemModelView: NewsFeedBaseItemModelView) {
        if (newsFeedBaseItemModelView is NewsFeedPostItemModelView) {
            deleteNewsFeedPost(newsFeedBaseItemModelView.id)
        } else if (newsFeedBaseItemModelView is NewsFeedObservationItemModelView) {
            deleteObservation(newsFeedBaseItemModelView.observationView.id)
        }
    }

    // The comment object changes in place only after the server accepts the edit, and editing mode
    // ends at the same time; on failure the old body stays.
    fun editNewsFeedComment(body: String, comment: CommentModelView, commentPosition: Int) {
        setLoadingVisible(true)

        subscribeSingle(
                editNewsFeedPostComment.getSingle(EditNewsFeedPostCommentParams(comment.id, body)),
                {
                    setLoadingVisible(false)
                    comment.body = body
                    comment.isEditing = false
                    newsFeedPostCommentUpdatedLiveData.postValue(commentPosition)
                    newsFeedPublisher.notifyRefreshNewsFeed()
                    showSuccessMessage(it.message)
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }

    // Optimistic like: the flag and count change and the row redraws before the request is sent.
    // Example: an unliked comment with 4 likes becomes liked with 5; on failure the flag goes back
    // to false and the count back to 4, followed by a second redraw.
    fun toggleLikeNewsFeedComment(item: CommentModelView, commentPosition: Int) {
        val isLiked = !item.isLiked
        item.isLiked = isLiked
        if (item.isLiked) {
            item.totalLikes += 1
        } else {
            item.totalLikes -= 1
        }
        newsFeedPostCommentUpdatedLiveData.postValue(commentPosition)
        subscribeSingle(
                likeNewsFeedPostComment.getSingle(LikeNewsFeedPostCommentParams(item.id, isLiked)),
                {
                    setLoadingVisible(false)
                    newsFeedPublisher.notifyRefreshNewsFeed()
                },
                {
                    setLoadingVisible(false)
                    item.isLiked = !isLiked
                    if (item.isLiked) {
                        item.totalLikes += 1
                    } else {
                        item.totalLikes -= 1
                    }
                    newsFeedPostCommentUpdatedLiveData.postValue(commentPosition)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }


    private fun deleteNewsFeedPost(postId: String) {
        setLoadingVisible(true)

        subscribeSingle(
                deleteNewsFeedPost.getSingle(DeleteNewsFeedPostParams(postId)),
                {
                    setLoadingVisible(false)
                    onDeleteNewsFeedSuccess(it.message)
                    newsFeedPublisher.notifyRefreshNewsFeed()
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }

    // Besides the feed refresh, the deletion is announced to child development listeners.
    fun deleteObservation(observationID: String) {
        setLoadingVisible(true)
        subscribeSingle(
                deleteObservation.getSingle(DeleteObservationParams(observationID)),
                {
                    setLoadingVisible(false)
                    onDeleteNewsFeedSuccess(it.message)
                    childDevelopmentStatusPublisher.notifyObservationDeleted()
                    newsFeedPublisher.notifyRefreshNewsFeed()
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )

    }

    // Same optimistic pattern as comment likes, but for posts the count lives on the nested
    // newsfeed and for observations on the item itself; for any other type only the flag flips.
    // likeNewsFeedPostLiveData fires for both the optimistic change and the rollback, not only on
    // success.
    fun toggleLikeNewsFeedPost(item: NewsFeedBaseItemModelView) {
        setLoadingVisible(true)
        val isLiked = !item.isLiked
        item.isLiked = isLiked
        // Type 1 is a news feed post, type 6 an observation
        when (item.type) {
            1 -> {
                (item as NewsFeedPostItemModelView).newsfeed.totalLikes =
                        if (item.isLiked) item.newsfeed.totalLikes + 1 else item.newsfeed.totalLikes - 1
            }

            6 -> {
                (item as NewsFeedObservationItemModelView).totalLikes =
                        if (item.isLiked) item.totalLikes + 1 else item.totalLikes - 1
            }
        }
        onLikeNewsFeedSuccess()
        // The request type follows the same codes: 6 sends observation, and every other type sends
        // newsfeed.
        val type = if (item.type == 6) {
            "observation"
        } else {
            "newsfeed"
        }

        subscribeSingle(
                likeNewsFeedPost.getSingle(LikeNewsFeedPostParams(item.id, isLiked, type)),
                {
                    setLoadingVisible(false)
                    newsFeedPublisher.notifyRefreshNewsFeed()
                },
                {
                    setLoadingVisible(false)
                    // Restores the old flag, and the same rule then moves the count back. Example:
                    // a liked post with 5 likes goes to unliked with 4 at first, and a failure
                    // returns it to liked with 5.
                    item.isLiked = !isLiked
                    when (item.type) {
                        1 -> {
                            (item as NewsFeedPostItemModelView).newsfeed.totalLikes =
                                    if (item.isLiked) item.newsfeed.totalLikes + 1 else item.newsfeed.totalLikes - 1
                        }

                        6 -> {
                            (item as NewsFeedObservationItemModelView).totalLikes =
                                    if (item.isLiked) item.totalLikes + 1 else item.totalLikes - 1
                        }
                    }
                    onLikeNewsFeedSuccess()
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    private fun onLikeNewsFeedSuccess() {
        likeNewsFeedPostLiveData.postValue(true)
    }

    private fun onDeleteNewsFeedSuccess(message: String) {
        deleteNewsFeedPostLiveData.postValue(message)
    }


    // The first page replaces the list. The posted value is commentsList itself, so observers see
    // later in-place changes to it.
    private fun onLoadCommentsSuccess(items: List<CommentModelView>) {
        commentsList.clear()
        commentsList.addAll(items)
        loadCommentsLiveData.postValue(commentsList)
    }

    // Later pages append to the same list and post it again.
    private fun onLoadMoreCommentsSuccess(items: List<CommentModelView>) {
        commentsList.addAll(items)
        loadMoreCommentsLiveData.postValue(commentsList)
    }

    // The seen-by information shows only to non-contact users; isContact is also kept for later
    // checks.
    fun loadUserInfo() {
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = { user ->
            isContact = user.isContact
            seenByContainerLiveData.postValue(!user.isContact)
        })
    }

    fun editPostClicked(newsFeedItemView: NewsFeedObservationItemModelView) {
        editObservation(newsFeedItemView.observationView)
    }

    // Chooses the edit screen by observation type. Both assessment kinds get the mapped domain
    // model, plain observations get only their id, and any other type opens nothing.
    private fun editObservation(childJourneyModelView: ChildJourneyModelView) {
        when (childJourneyModelView.type) {
            "two-years-assessment" -> openEditTwoYearAssessmentLiveData
                    .postValue(mapToWith(childJourneyModelView, childJourneyMapper))
            "observation" -> openEditObservationLiveData.postValue(childJourneyModelView.id)
            "assessment" -> openEditAssessmentLiveData
                    .postValue(mapToWith(childJourneyModelView, childJourneyMapper))
        }
    }

    // A missing permission defaults to false. The LiveData only signals that both flags are now
    // set, and its value is always true.
    fun loadPermissions() {
        isPermissionsGranted(listOf("edit_observation", "delete_observation")) {
            canDeleteObservationPost = it["delete_observation"] ?: false
            canEditObservation = it["edit_observation"] ?: false
            canEditDeleteObservationPostLiveData.postValue(true)
        }
    }

    private fun showSuccessMessage(message: String) {
        successMessageLiveData.postValue(message)
    }

    // Builds the unhide prompt by putting the localized type name into the {{observationType}}
    // placeholder; any type other than the two assessment kinds reads as observation. The text and
    // the item go to the screen together, and no request is made here.
    fun onUnhideObservationClicked(item: NewsFeedObservationItemModelView) {
        val text = getString(R.string.unhide_observation)
        val replacedText = replacePlaceHolderWithText(
                text, "{{observationType}}",
                when (item.observationView.type) {
                    "two-years-assessment" -> {
                        getString(R.string.two_year_assessment)
                    }
                    "assessment" -> {
                        getString(R.string.assessment)
                    }
                    else -> {
                        getString(R.string.observation)
                    }
                }
        )
        onShowUnhideObservationClicked.postValue(Pair(replacedText, item))
    }

    // On success, reports the server message and announces an observation update to child
    // development listeners.
    fun unhideObservation(item: NewsFeedObservationItemModelView) {
        setLoadingVisible(true)
        subscribeSingle(
                unhideObservation.getSingle(UnhideObservationParams(item.observationView.id)),
                {
                    setLoadingVisible(false)
                    onUnhideObservationLiveData.postValue(it.message)
                    childDevelopmentStatusPublisher.notifyObservationUpdated()
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }


    // Server id of the loaded item, set in loadPostDetails and used as the target of media comment
    // uploads.
    var newsFeedPostId: String = ""

    val showSelectDocumentsWithMimeTypes: MutableLiveData<List<String>> = MutableLiveData()


    // Asks the screen to open a picker limited to application and text MIME types.
    fun onSelectMediaClicked() {
        showSelectDocumentsWithMimeTypes.postValue(
                listOf(
                        "application/*",
                        "text/*"
                )
        )
    }

    // Captured media pass isCaptured both to the metadata lookup and to the attachment flag. Each
    // media entry point adds a placeholder comment first and then starts the upload for the loaded
    // item.
    fun onMediaCaptured(uri: Uri) {
        val attachment = buildAttachment(uri, getFileType(uri), true)

        attachment.isCaptured = true

        notifyAttachmentAddedToComment(attachment)
        uploadAttachment(newsFeedPostId, attachment)
    }

    fun onMediaSelected(uri: Uri) {
        val attachment = buildAttachment(uri, getFileType(uri))

        notifyAttachmentAddedToComment(attachment)
        uploadAttachment(newsFeedPostId, attachment)
    }

    // Documents skip type detection and are always tagged as documents.
    fun onDocumentsSelected(uri: Uri) {
        val attachment = buildAttachment(uri, MediaModel.FILE_TYPE_DOCUMENT)

        notifyAttachmentAddedToComment(attachment)
        uploadAttachment(newsFeedPostId, attachment)
    }

    // Classifies by the prefix of the MIME type reported by the content resolver, ignoring case.
    // Example: image/png gives image, application/pdf gives document, and a null or text type
    // falls through to FILE_TYPE_MORE.
    protected fun getFileType(uri: Uri): Int {
        val contentType = getApplication<Application>().contentResolver.getType(uri)
        return when {
            contentType?.startsWith("image", ignoreCase = true) == true -> {
                MediaModel.FILE_TYPE_IMAGE
            }

            contentType?.startsWith("video", ignoreCase = true) == true -> {
                MediaModel.FILE_TYPE_VIDEO
            }

            contentType?.startsWith("application", ignoreCase = true) == true -> {
                MediaModel.FILE_TYPE_DOCUMENT
            }

            else -> {
                MediaModel.FILE_TYPE_MORE
            }
        }
    }

    // Each call takes the next number from idSource and uses it for both id and uniqueId, which
    // lets onMediaCommentAdded find the placeholder by uniqueId. Name and MIME type hold whatever
    // the metadata callback has stored by the time getFileMetaData returns. The url starts empty
    // and the local uri is kept.
    protected fun buildAttachment(uri: Uri, type: Int, isCaptured: Boolean = false): Attachment {
        val id = idSource.incrementAndGet()
        var fileName = ""
        var fileType = ""
        uri.getFileMetaData(
                getApplication<Application>(),
                isCaptured
        ) { name, mimeType, _ ->
            fileName = name
            fileType = mimeType
        }
        return Attachment(
                id = id,
                uniqueId = id.toLong(),
                name = fileName,
                type = type,
                url = "",
                mimeType = fileType,
                uri = uri
        )
    }

    // Sends the one attachment to the newsFeed folder. The comment parameters, carrying the loaded
    // item's type and id, are serialized to JSON and passed as extra fields for the chained work.
    private fun uploadAttachment(newsFeedId: String, attachment: Attachment) {
        val includeChildUniqueIds = false
        val params = AddNewsFeedPostCommentParams(newsFeedPostType, newsFeedId)
        val extraFields = params.toJsonString()
        val folderName = "newsFeed"
        val uploader = FilesUploader(getApplication<Application>())
        // The comment is posted by the worker chained on the upload. Success and failure arrive
        // through the news feed observable subscribed in start.
        uploader.uploadFiles(
                listOf(attachment),
                folderName,
                extraFields,
                includeChildUniqueIds,
                { it.then(OneTimeWorkRequest.Builder(AddNewsFeedCommentWorker::class.java).build()) },
                { }
        )
    }

    // Appends a placeholder comment holding only the attachment and the current user, built once
    // the logged-in user resolves, then redraws the list. onMediaCommentAdded later swaps it by
    // uniqueId, and onMediaCommentUploadFailed removes it by file name.
    private fun notifyAttachmentAddedToComment(attachment: Attachment) {
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = {
            commentsList.add(CommentModelView(attachments = listOf(attachment), user = UserModelView(
                    id = it.id,
                    fullName = it.fullName,
                    role = it.role.name,
                    avatar = it.avatar
            )))
            notifyMediaCommentAddedLiveData.postValue(true)
        })
    }

    // The success message is shown even when no placeholder is found. A match is replaced at the
    // same index, so the comment keeps its place in the list; with no match, the server comment is
    // not added.
    fun onMediaCommentAdded(attachmentUniqueId: Long, commentItemResponse: NewsFeedCommentActionsModel) {
        val commentItemView: NewsFeedCommentActionsModelView = mapFromWith(commentItemResponse, commentActionsViewModelMapper)
        showSuccessMessage(commentItemView.message)
        var lastIndex: Int = -1
        // Search from the end for the placeholder comment holding the uploaded attachment
        commentsList.listIterator(commentsList.size).apply {
            while (hasPrevious()) {
                if (previous().attachments.any { it.uniqueId == attachmentUniqueId }) {
                    lastIndex = nextIndex()
                    return@apply
                }
            }
        }
        if (lastIndex != -1) {
            commentsList.removeAt(lastIndex)
            commentsList.add(lastIndex, commentItemView.comment)
            notifyMediaCommentAddedLiveData.postValue(true)
        }
    }

    // Approval calls the server at once, while rejection only hands the item to the screen.
    fun onPendingPostAction(newsFeedPostItem: NewsFeedPostItemModelView, isApproved: Boolean) {
        if (isApproved) {
            approvePendingPost(newsFeedPostItem)
        } else {
            onShowRejectPendingPostLiveData.postValue(newsFeedPostItem)
        }
    }

    // On success only a feed refresh is published; the shown item is not changed here.
    private fun approvePendingPost(newsFeedPostItem: NewsFeedPostItemModelView) {
        setLoadingVisible(true)
        subscribeSingle(
                publishPendingPost.getSingle(PendingPostInfoParam(newsFeedPostItem.id)),
                {
                    setLoadingVisible(false)
                    newsFeedPublisher.notifyRefreshNewsFeed()
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
        )
    }

}
