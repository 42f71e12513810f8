/*
 * Runs the news feed screen. The selected menu option decides which feed to load: institution, own
 * news, pending approval or activities. Pages are fetched with the lastPostID and isArchive
 * cursors into newsFeedList, which the load, update, like, comment and delete paths all read or
 * change before they post a LiveData signal to the view. start must run first: it fetches the
 * logged-in user, then the settings and permissions that decide which menu options and add actions
 * appear, and it registers event handlers that refresh the feed or merge updates. After a change,
 * the first twenty items are cached per feed, and comment attachments appear at once as
 * placeholder comments that upload results later replace or remove.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import androidx.work.OneTimeWorkRequest
import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.programs.DeleteObservationParams
import com.soldebex.domain.children.observation.UnhideObservationParams
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.User
import com.soldebex.domain.events.IEventStateObservable
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.PendingPostInfoParam
import com.soldebex.domain.newsfeed.params.AddNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.CheckForNewsFeedNewDataParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.EditNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostCommentParams
import com.soldebex.domain.newsfeed.params.LikeNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedUpdatesParams
import com.soldebex.domain.newsfeed.params.SaveNewsFeedParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.status.ILeaveStateObservable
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
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.android.app.newsfeed.comments.worker.AddNewsFeedCommentWorker
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.getFileMetaData
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.utils.toJsonString
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.Delegates

/**
 * Every network call goes through subscribeSingle or subscribeCompletable from BaseViewModel, with
 * a success lambda and an error lambda. The institution and user use cases come in matching pairs
 * for paging, new data, updates and saving. The activities feed reuses the user use cases for
 * paging, new data and updates with isActivity set, and it reuses the institution save use case
 * for caching.
 */
class NewsFeedViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutionNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
    private val loadUserNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
    private val likeNewsFeedPost: BaseSingleUseCase<Int, LikeNewsFeedPostParams>,
    private val deleteNewsFeedPost: BaseSingleUseCase<BaseResult, DeleteNewsFeedPostParams>,
    private val addNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddNewsFeedPostCommentParams>,
    private val editNewsFeedPostComment: BaseSingleUseCase<BaseResult, EditNewsFeedPostCommentParams>,
    private val deleteNewsFeedPostComment: BaseSingleUseCase<NewsFeedCommentActionsModel, DeleteNewsFeedPostCommentParams>,
    private val likeNewsFeedPostComment: BaseSingleUseCase<Int, LikeNewsFeedPostCommentParams>,
    private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
    private val newsFeedObservable: INewsFeedObservable,
    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
    private val commentActionsViewModelMapper: UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>,
    private val childJourneyViewMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
    private val newsFeedBaseItemViewModelMapper: ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView>,
    private val eventStateObservable: IEventStateObservable,
    private val activityStateObservable: IActivityStateObservable,
    private val leaveStateObservable: ILeaveStateObservable,
    private val holidayObservable: IHolidayStateObservable,
    private val loadNewsFeedPendingPostsCount: BaseSingleUseCase<Int, Params>,
    private val loadNewsFeedPendingPosts: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
    private val publishPendingPost: BaseSingleUseCase<BaseResult, PendingPostInfoParam>,
    private val unhideObservation: BaseSingleUseCase<BaseResult, UnhideObservationParams>,
    private val checkInstitutionNewsFeed: BaseSingleUseCase<Boolean, CheckForNewsFeedNewDataParams>,
    private val checkUserNewsFeed: BaseSingleUseCase<Boolean, CheckForNewsFeedNewDataParams>,
    private val loadNewInstitutionNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
    private val loadNewUserNewsFeed: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>,
    private val saveInstitutionNewsFeed: BaseCompletableUseCase<SaveNewsFeedParams>,
    private val saveUserNewsFeed: BaseCompletableUseCase<SaveNewsFeedParams>,
    val prefs: Prefs,
    private val newsFeedPostItemRemoteModelMapper: ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>,
    private val newsFeedResponseMapper: UniModelMapper<PagedList<NewsFeedBaseItemModel>, BaseResponse<List<NewsFeedItemModelRemote>>>,
    private val checkInstitutionUpdates: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedUpdatesParams>,
    private val checkUserUpdates: BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedUpdatesParams>,
    private val ablyRealTime: IRealTimeManager
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // Posted true whenever newsFeedList has been replaced, prepended to or merged with updates, so
    // the view redraws from the list as a whole.
    val loadNewsFeedLiveData = MutableLiveData<Boolean>()
    // Carries the whole newsFeedList after a page has been appended, not only the new page.
    val loadMoreNewsFeedLiveData = MutableLiveData<List<NewsFeedBaseItemModelView>>()
    // On the pending-approval feed this carries the page meta's hasMore. On the other feeds it
    // carries whether the page just received was non-empty.
    val canLoadMoreNewsFeedLiveData = MutableLiveData<Boolean>()
    // Carries the index in newsFeedList of an item whose likes, comments or comment placeholders
    // changed in place.
    val newsFeedPostUpdatedLiveData = MutableLiveData<Int>()
    // Carries a (post position, comment position) pair, both as given by the caller.
    val newsFeedPostCommentUpdatedLiveData = MutableLiveData<Pair<Int, Int>>()
    // Carries the position the caller gave for a post or observation that the server confirmed as
    // deleted.
    val newsFeedPostDeletedLiveDeleted = MutableLiveData<Int>()
    val newsFeedPostCommentDeletedLiveData = MutableLiveData<Pair<Int, Int>>()
    // Receives server messages from comment, delete and approve results, and the messages emitted
    // by the post, observation and assessment creation events.
    val successMessageLiveData = SingleLiveEvent<String>()
    // Fed only by the addEnabled delegate below, so it changes whenever
    // loadPermissionsForAddingPost recomputes the add actions.
    val addEnabledObservable = MutableLiveData<Boolean>()
    // Posted as the inverse of user.isContact in loadSettings.
    val seenByContainerLiveData = MutableLiveData<Boolean>()
    val newsFeedTypesOptionsLiveData = MutableLiveData<List<MenuItemModel>>()
    val showAddOptionsLiveData = MutableLiveData<List<SpeedDialActionItem>>()
    val canEditDeleteObservationPostLiveData = MutableLiveData<Boolean>()
    val openEditAssessmentLiveData = MutableLiveData<ChildJourneyModel>()
    val openEditTwoYearAssessmentLiveData = MutableLiveData<ChildJourneyModel>()
    val openEditObservationLiveData = MutableLiveData<String>()
    val openEditNewsPostLiveData = MutableLiveData<NewsFeedBaseItemModelView>()
    val refreshNewsFeedLiveData = MutableLiveData<Boolean>()
    val onPostWithoutPermissionLiveData = MutableLiveData<Boolean>()
    val onChangingStatusLoaderLiveData = MutableLiveData<Boolean>()
    val onShowRejectPendingPostLiveData = MutableLiveData<NewsFeedPostItemModelView>()
    val onShowUnhideObservationClicked = MutableLiveData<Pair<String, NewsFeedObservationItemModelView>>()
    val onUnhideObservationLiveData = MutableLiveData<String>()
    // Every assignment posts the new value, even when it is unchanged. Setting it true also hides
    // the general loader, so only one loading indicator shows while a pending post is being
    // approved.
    var isChangingStatusLoadingVisible: Boolean by Delegates.observable(false) { _, _, isVisible ->
        if (isVisible) {
            setLoadingVisible(false)
                }
        onChangingStatusLoaderLiveData.postValue(isVisible)
    }

    // Meta of the most recent page, read for hasMore and sourceType and stored with the cache.
    // New-data loads overwrite it only when the server asks for a replacement.
    private var newsFeedPagingMeta: MetaModel? = null
    // Set true only when the my-news option is loaded.
    private var isViewingMyNews: Boolean = false
    // Null until a page's meta reports isArchive, then true and sent with the next page request.
    // Option changes and refreshes reset it to null, so the first page is always requested without
    // it.
    private var isArchive: Boolean? = null
    private val compositeDisposable = CompositeDisposable()
    // Guards subscribeToNewPost so the real-time channel is joined once per view model, even when
    // start runs again.
    private var isSubscribedToNewPost = false

    // Paging cursor. When it is null or empty, the next result replaces newsFeedList. Otherwise
    // the result is appended. After each page it is set to the id of the last item in the whole
    // list.
    var lastPostID: String? = null
    // Its optionID routes loading, update checks, new-data loads, caching and real-time matching.
    // While it is null, none of those routes does anything.
    var selectedMenuItem: MenuItemModel? = null
    var activitiesSettingsEnabled = false
    var assessmentsEnabled = false
    var twoYearsAssessmentsEnabled = false
    // Only contacts can have this turned off. Other users keep the default of true.
    var showAgeBandEnabled = true
    var journeyHiddenFromParentEnabled = false
    var isContact = false
    var canEditObservation = false
    var canDeleteObservationPost = false
    var canAddObservation = false
    var canEditPost = false
    var canDeletePost = false
    var canAddObservationsForPost = false
    var canEditHolidayFeedbackReply = false
    var canPostWithoutApproval = false
    // Count shown for pending posts. It is loaded from the server, decremented by one on each
    // rejection event, and decremented on approval only while above zero.
    var pendingApprovalCount = 0
    // Counts automatic follow-up page requests made while the list is still short. It caps a chain
    // at two extra requests and goes back to zero when the chain stops.
    var repeatativeCallCount = 0
    // Delegate that mirrors every assignment into addEnabledObservable.
    private var addEnabled: Boolean by Delegates.observable(false) { _, _, newValue ->
        addEnabledObservable.postValue(newValue)
    }
    val canDownloadMediaLiveData = MutableLiveData<Boolean>()
    var canDownloadMedia: Boolean = false
    val onPendingApprovalPostsLiveData = MutableLiveData<Int>()
    // Triple of (post id, approved, server message), posted on approval success or on a rejection
    // event.
    val onPendingPostActionLiveData = MutableLiveData<Triple<String, Boolean, String>>()
    val hasNewPostsLiveData = MutableLiveData<Boolean>()
    var isHdlh = false
    // Set by loadPermissionsForAddingPost: true only for users who are not contacts.
    // loadAddOptions reads it.
    internal var canAddPost = false

    var user = User()
    // List shared with the view. Loaders replace or extend it, update checks patch it in place,
    // and the first twenty items are what gets cached.
    var newsFeedList: MutableList<NewsFeedBaseItemModelView> = mutableListOf()

    companion object {
        // Number of leading items whose ids are sent for update checks and that are kept in the
        // cache.
        private const val ITEMS_COUNT_TO_BE_CACHED = 20
        // Matches what indexOf and indexOfLast return when nothing is found.
        private const val INDEX_NOT_FOUND = -1
        // Lives in the companion object, so every instance of this view model shares one counter.
        // The first attachment built gets id 1.
        protected val idSource = AtomicInteger()
    }

    // Fetching the user comes before settings, menu permissions and the real-time subscription
    // because all of them read user. Those steps run asynchronously, while the event subscriptions
    // below are registered straight away.
    override fun start(args: Map<String, Any>) {
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeBy(onError = {}, onSuccess = { loggedInUser ->
                user = loggedInUser
                loadSettings()
                checkNewsFeedOptionMenuPermissions()
                subscribeToNewPost()
            })
        }
        // Drops handlers from an earlier start, so a repeated start does not register each handler
        // twice.
        compositeDisposable.clear()
        // These holiday, event, activity and leave events only ask the view to refresh. The view
        // decides how to reload.
        compositeDisposable.add(holidayObservable.subscribeHolidayAdded { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(holidayObservable.subscribeHolidayDeletedObservable { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(eventStateObservable.subscribeEventCreated { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(eventStateObservable.subscribeEventUpdated { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(eventStateObservable.subscribeEventDeleted { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(activityStateObservable.subscribeActivityCreated { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(activityStateObservable.subscribeActivityUpdated { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(activityStateObservable.subscribeActivityDeleted { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveDeleted { refreshNewsFeedLiveData.postValue(true) })
        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveUpdated { refreshNewsFeedLiveData.postValue(true) })
        // Passes on the flag that the refresh event carries instead of always posting true.
        compositeDisposable.add(newsFeedObservable.subscribeRefreshNewsFeed { showLoading -> refreshNewsFeedLiveData.postValue(showLoading) })

        // With loadNewPosts true, checkForUpdates first merges changes to the top twenty items and
        // then fetches anything newer than the first item.
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnObservationCreated {
                successMessageLiveData.postValue(it)
                checkForUpdates(loadNewPosts = true)
            }
        )
        // A second handler on this same event is registered further down, so each emission runs
        // both handlers: this one fetches new posts, the other posts a refresh and merges updates
        // only.
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnObservationUpdated {
                checkForUpdates(loadNewPosts = true)
            }
        )
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnAssessmentCreated {
                successMessageLiveData.postValue(it)
                checkForUpdates(loadNewPosts = true)
            }
        )
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnTwoYearAssessmentCreated {
                successMessageLiveData.postValue(it)
                checkForUpdates(loadNewPosts = true)
            }
        )
        // Besides showing the message and pulling new posts, a created post reloads the pending
        // count from the server.
        compositeDisposable.add(
            newsFeedObservable.subscribePostCreated {
                successMessageLiveData.postValue(it)
                checkForUpdates(loadNewPosts = true)
                loadPendingPostsCount()
            }
        )
        // draftCreatedLiveData is declared lower in the class, but property initializers run in
        // the constructor, so it exists before start runs.
        compositeDisposable.add(
            newsFeedObservable.subscribeDraftCreated{
                draftCreatedLiveData.postValue(true)
                checkForUpdates(loadNewPosts = true)
            }
        )
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnDraftCreated{
                draftCreatedLiveData.postValue(true)
                checkForUpdates(true)
            }
        )
        // The refresh flag comes from the event itself, and checkForUpdates runs here without
        // fetching new posts.
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnObservationUpdated{ refresh ->
                refreshNewsFeedLiveData.postValue(refresh)
                checkForUpdates()
            }
        )

        // A rejection changes only local state: the pending count goes down by one and is
        // published again without a server reload.
        compositeDisposable.add(
            newsFeedObservable.subscribeNewsFeedRejected { newsFeedId, rejectionMessage ->
                onPendingPostActionLiveData.postValue(Triple(newsFeedId, false, rejectionMessage))
                pendingApprovalCount -= 1
                onPendingApprovalPostsLiveData.postValue(pendingApprovalCount)
            }
        )
        // Fired when an attachment comment finishes. The unique id identifies which placeholder
        // comment to replace.
        compositeDisposable.add(
            newsFeedObservable.subscribeNewsFeedCommentAdded { newsFeedId, uniqueId,commentResponse->
                onMediaCommentAdded(newsFeedId, uniqueId,commentResponse)
            }
        )
        // Routes a failed attachment upload so that its placeholder comment can be removed.
        compositeDisposable.add(
            newsFeedObservable.subscribeOnCommentMediaUploadFailed { attachmentUploading,exception ->
                onMediaCommentUploadFailed(attachmentUploading,exception)
            }
        )
        // Both event arguments are ignored. Any add or edit merges updates, fetches new posts and
        // reloads the pending count.
        compositeDisposable.add(
            newsFeedObservable.subscribleOnAddEditNewsFeed { _, _ ->
                checkForUpdates(true)
                loadPendingPostsCount()
            }
        )
        // Runs as soon as start runs, without waiting for the user lookup above, because it
        // depends only on a permission.
        loadPendingPostsCount()
    }

    // Disposes the event subscriptions registered in start before the base class clears its own
    // state.
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    // Sends three independent settings queries whose callbacks can arrive in any order. A missing
    // key reads as false. Only the activities result re-runs the menu permission check, and only
    // the child development result leads on to the add-post and observation permissions.
    fun loadSettings() {
        isContact = user.isContact
        seenByContainerLiveData.postValue(!user.isContact)
        isSettingsGranted("media_settings", listOf("save_media")) { map ->
            canDownloadMediaLiveData.postValue(map.isSettingEnabled("save_media"))
        }
        isSettingsGranted("enabled_apps", listOf("activities")) {
            activitiesSettingsEnabled = it["activities"] ?: false
            // The first menu build in start may finish before this flag is known, and
            // notifyWithOptionsList needs it for the activities option, so the menu is rebuilt
            // once it turns true.
            if (activitiesSettingsEnabled) checkNewsFeedOptionMenuPermissions()
        }
        isSettingsGranted(
            "child_development_setting",
            listOf(
                "is_assessments_inactive",
                "is_two_years_inactive",
                "is_age_band_hidden_from_parents",
                "is_journey_hidden_from_parents"
            )
        ) {
            // These settings are stored as inactive flags, so they are negated to get the enabled
            // state.
            assessmentsEnabled = !it.isSettingEnabled("is_assessments_inactive")
            twoYearsAssessmentsEnabled = !it.isSettingEnabled("is_two_years_inactive")
            if (user.isContact) showAgeBandEnabled = !it.isSettingEnabled("is_age_band_hidden_from_parents")
            journeyHiddenFromParentEnabled = it.isSettingEnabled("is_journey_hidden_from_parents")
            loadPermissionsForAddingPost(user)
            // The posted value is always true and only tells the view that canEditObservation and
            // canDeleteObservationPost now hold their final values.
            isPermissionsGranted(listOf("edit_observation", "delete_observation")) { permissions ->
                canDeleteObservationPost = permissions["delete_observation"] ?: false
                canEditObservation = permissions["edit_observation"] ?: false
                canEditDeleteObservationPostLiveData.postValue(true)
            }
        }

    }


    // Only users allowed to post without approval fetch the pending count. A missing permission
    // key fails the != true test and stops here.
    private fun loadPendingPostsCount() {
        isPermissionsGranted(listOf("post_news_feed_without_approval")) { map ->
            if (map["post_news_feed_without_approval"] != true) return@isPermissionsGranted
            subscribeSingle(
                loadNewsFeedPendingPostsCount.getSingle(), { count ->
                    pendingApprovalCount = count
                    onPendingApprovalPostsLiveData.postValue(count)
                }
            )
        }
    }

    // Not called from start, so the screen must call it itself to get canPostWithoutApproval and
    // canEditHolidayFeedbackReply.
    fun checkInitialRequiredPermissions() {
        isPermissionsGranted(listOf("post_news_feed_without_approval", "edit_holiday_feedback_replies")) { permission ->
            canPostWithoutApproval = permission["post_news_feed_without_approval"] ?: false
            onPostWithoutPermissionLiveData.postValue(canPostWithoutApproval)
            canEditHolidayFeedbackReply = permission["edit_holiday_feedback_replies"] ?: false
        }
    }

    // Both cursors are reset so the new option's first page replaces the list, not appends to it.
    fun onNewsFeedOptionClicked(menuItemModel: MenuItemModel) {
        lastPostID = null
        isArchive = null
        selectedMenuItem = menuItemModel
        loadNewsFeed()
    }

    // Keeps the cursors so the next page is appended. If lastPostID is still null because the list
    // is empty, this reloads the first page.
    fun loadMoreNewsFeed() {
        loadNewsFeed()
    }

    // Keeps the selected option and only resets the cursors, which makes the next result replace
    // the list.
    fun refreshNewsFeed() {
        isArchive = null
        lastPostID = null
        loadNewsFeed()
    }

    // Does nothing when no option is selected or the id matches none of the four branches.
    // isViewingMyNews is set when the request starts, before any response arrives.
    private fun loadNewsFeed() {
        when (selectedMenuItem?.optionID) {

            R.id.instituteNewsFeed -> {
                loadInstituteNewsFeed()
                isViewingMyNews = false
            }
            R.id.myNewsFeed -> {
                loadUserNewsFeed()
                isViewingMyNews = true
            }
            R.id.pendingApprovalNewsFeed -> {
                loadInstitutePendingPosts()
                isViewingMyNews = false
            }
            R.id.activitiesOption -> {
                loadUserNewsFeed(isActivity = true)
                isViewingMyNews = false
            }
        }
    }

    // Fetches items newer than latestPostID. The pending-approval option has no branch here, so it
    // never loads new data this way.
    fun loadNewsFeedNewData(latestPostID: String?) {
        when (selectedMenuItem?.optionID) {
            R.id.instituteNewsFeed -> {
                loadNewInstituteNewsFeed(latestPostID)
            }
            R.id.myNewsFeed -> {
                loadNewUserNewsFeed(latestPostID)
            }
            R.id.activitiesOption -> {
                loadNewUserNewsFeed(latestPostID, isActivity = true)
            }
        }
    }

    // Shows the loader, requests a page with the current cursors, then either replaces or extends
    // the list. Unlike the other loaders, it updates isArchive after the merge and takes
    // canLoadMore from hasMore. In archive mode, short lists keep fetching: pages of 3, 2 and 0
    // items give 3, 5 and then 5 items while the count goes 0, 1, 2. That stops after three
    // requests and resets the count.
    private fun loadInstitutePendingPosts() {

        setLoadingVisible(true)
        subscribeSingle(
            loadNewsFeedPendingPosts.getSingle(LoadNewsFeedParams(
                lastPostID = lastPostID,
                isArchive = isArchive
            )), { pagedList ->
                setLoadingVisible(false)
                newsFeedPagingMeta = pagedList.paginationMeta
                val newsFeedItemList = mapFromWith(pagedList.data,newsFeedBaseItemViewModelMapper).toMutableList()
                if (lastPostID.isNullOrEmpty())
                    onLoadNewsFeedSuccess(newsFeedItemList)
                else
                    onLoadMoreNewsFeedSuccess(newsFeedItemList)

                // Taken from the whole list, not the page, so the cursor always points past the
                // last shown item. An empty list gives null, which makes the next load a
                // first-page load.
                lastPostID = newsFeedList.lastOrNull()?.id
                // Stays true only while the server's meta says so. Otherwise it is reset to null.
                isArchive = if (pagedList.paginationMeta.isArchive) true else null

                canLoadMoreNewsFeedLiveData.postValue(newsFeedPagingMeta?.hasMore)
                // All four conditions are needed to chain another request: fewer than six items in
                // total, archive mode, fewer than two chained calls so far, and more pages
                // available. The count is incremented after the next request is issued.
                if (newsFeedList.size < 6 && isArchive == true &&
                    repeatativeCallCount < 2 && newsFeedPagingMeta?.hasMore == true) {
                    loadInstitutePendingPosts()
                    repeatativeCallCount += 1
                } else {
                    repeatativeCallCount = 0
                }
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // Same flow as the pending loader. Here isArchive is updated before the merge, and an empty
    // page is what ends load-more.
    private fun loadInstituteNewsFeed() {
        setLoadingVisible(true)
        subscribeSingle(
            loadInstitutionNewsFeed.getSingle(LoadNewsFeedParams(
                lastPostID = lastPostID,
                isArchive = isArchive
            )), { pagedList ->
                setLoadingVisible(false)
                newsFeedPagingMeta = pagedList.paginationMeta
                isArchive = if (pagedList.paginationMeta.isArchive) true else null
                val newsFeedItemList = mapFromWith(pagedList.data,newsFeedBaseItemViewModelMapper).toMutableList()

                if (lastPostID.isNullOrEmpty())
                    onLoadNewsFeedSuccess(newsFeedItemList)
                else
                    onLoadMoreNewsFeedSuccess(newsFeedItemList)

                lastPostID = newsFeedList.lastOrNull()?.id
                canLoadMoreNewsFeedLiveData.postValue(newsFeedItemList.isNotEmpty())
                if (newsFeedList.size < 6 && isArchive == true &&
                    repeatativeCallCount < 2 && newsFeedPagingMeta?.hasMore == true) {
                    loadInstituteNewsFeed()
                    repeatativeCallCount += 1
                } else {
                    repeatativeCallCount = 0
                }
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // isActivity is passed into the chained call so that follow-up pages stay on the same feed.
    private fun loadUserNewsFeed(isActivity: Boolean = false) {
        setLoadingVisible(true)
        subscribeSingle(
            loadUserNewsFeed.getSingle(LoadNewsFeedParams(
                lastPostID = lastPostID,
                isActivity = isActivity, isArchive = isArchive
            )), { pagedList ->
                setLoadingVisible(false)
                newsFeedPagingMeta = pagedList.paginationMeta
                isArchive = if (pagedList.paginationMeta.isArchive) true else null
                val newsFeedItemList = mapFromWith(pagedList.data,newsFeedBaseItemViewModelMapper).toMutableList()

                if (lastPostID.isNullOrEmpty())
                    onLoadNewsFeedSuccess(newsFeedItemList)
                else
                    onLoadMoreNewsFeedSuccess(newsFeedItemList)

                lastPostID = newsFeedList.lastOrNull()?.id
                canLoadMoreNewsFeedLiveData.postValue(newsFeedItemList.isNotEmpty())
                if (newsFeedList.size < 6 && isArchive == true &&
                    repeatativeCallCount < 2 && newsFeedPagingMeta?.hasMore == true) {
                    loadUserNewsFeed(isActivity)
                    repeatativeCallCount += 1
                } else {
                    repeatativeCallCount = 0
                }
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // The request starts from the newest id the caller passes in. The paging meta is replaced only
    // when the server asks for a full replacement, because a prepend leaves the older pages'
    // cursor valid. lastPostID is not changed here.
    private fun loadNewInstituteNewsFeed(latestPostID: String?) {
        setLoadingVisible(true)
        subscribeSingle(
            loadNewInstitutionNewsFeed.getSingle(LoadNewsFeedParams(
                lastPostID = latestPostID
            )), { pagedList ->
                setLoadingVisible(false)
                val newsFeedItemList =  mapFromWith(pagedList.data,newsFeedBaseItemViewModelMapper).toMutableList()
                val shouldReplace = pagedList.paginationMeta.shouldReplace
                if (shouldReplace)
                    newsFeedPagingMeta = pagedList.paginationMeta
                onLoadNewsFeedNewDataSuccess(newsFeedItemList,shouldReplace)
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // Same as the institution variant, with isActivity passed through for the activities feed.
    private fun loadNewUserNewsFeed(latestPostID: String?, isActivity: Boolean = false) {
        setLoadingVisible(true)
        subscribeSingle(
            loadNewUserNewsFeed.getSingle(LoadNewsFeedParams(
                lastPostID = latestPostID,
                isActivity = isActivity
            )), { pagedList ->
                setLoadingVisible(false)
                val newsFeedItemList = mapFromWith(pagedList.data,newsFeedBaseItemViewModelMapper).toMutableList()
                val shouldReplace = pagedList.paginationMeta.shouldReplace
                if (shouldReplace)
                    newsFeedPagingMeta = pagedList.paginationMeta
                onLoadNewsFeedNewDataSuccess(newsFeedItemList,shouldReplace)
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // Sends the first twenty items, joined by toWithoutSpaceCommaSeparated, and merges what comes
    // back. Errors are ignored, and the loader is hidden even though this path never shows it. For
    // example, [A, B, C] with B excluded and C' returned equal to C becomes [A, C']. Returned
    // items with no equal entry in the list are dropped, not added.
    private fun loadInstituteNewsFeedUpdates(loadNewPosts : Boolean = false) {
        val guids = newsFeedList.take(ITEMS_COUNT_TO_BE_CACHED).toWithoutSpaceCommaSeparated()
        subscribeSingle(
            checkInstitutionUpdates.getSingle(LoadNewsFeedUpdatesParams(
                isActivity = false,
                postIDs = guids
            )), {
                setLoadingVisible(false)
                val newsFeedItemList = mapFromWith(it.data,newsFeedBaseItemViewModelMapper).toMutableList()

                val excluded = it.paginationMeta.excludedIDs
                // Excluded items are removed first, so the indexes looked up below refer to the
                // trimmed list.
                if(excluded.isNotEmpty()) newsFeedList.removeAll { item -> excluded.contains(item.id) }
                if (newsFeedItemList.isNotEmpty()) {
                    newsFeedItemList.forEach { itemView ->
                        if (newsFeedList.contains(itemView)) {
                            val index = newsFeedList.indexOf(itemView)
                            if (index != INDEX_NOT_FOUND) {
                                newsFeedList.removeAt(index)
                                newsFeedList.add(index, itemView)
                            }
                        }
                    }
                }
                // The merged list is cached and redrawn first, then new items are optionally
                // fetched from the id of the list's first item.
                saveNewsFeed()
                loadNewsFeedLiveData.postValue(true)
                if (loadNewPosts)
                    loadNewsFeedNewData(newsFeedList.firstOrNull()?.id)
            }, { }
        )
    }

    // Same merge as the institution variant, but indexOf alone decides whether an item is
    // replaced.
    private fun loadUserNewsFeedUpdates(isActivity: Boolean = false,loadNewPosts: Boolean = false) {
        val guids = newsFeedList.take(ITEMS_COUNT_TO_BE_CACHED).toWithoutSpaceCommaSeparated()
        subscribeSingle(
            checkUserUpdates.getSingle(LoadNewsFeedUpdatesParams(
                isActivity = isActivity,
                postIDs = guids
            )), {
                setLoadingVisible(false)
                val newsFeedItemList = mapFromWith(it.data,newsFeedBaseItemViewModelMapper).toMutableList()

                val excluded = it.paginationMeta.excludedIDs
                if(excluded.isNotEmpty()) newsFeedList.removeAll { item -> excluded.contains(item.id) }
                if (newsFeedItemList.isNotEmpty()) {
                    newsFeedItemList.forEach { itemView ->
                        val index = newsFeedList.indexOf(itemView)
                        if (index != INDEX_NOT_FOUND) {
                            newsFeedList.removeAt(index)
                            newsFeedList.add(index, itemView)
                        }
                    }
                }
                saveNewsFeed()
                loadNewsFeedLiveData.postValue(true)
                if (loadNewPosts)
                    loadNewsFeedNewData(newsFeedList.firstOrNull()?.id)
            }, { }
        )
    }

    // Finds the post by id, then a comment holding an attachment with this unique id. It copies
    // the server's comment total onto whichever of the two view types the post is, then swaps the
    // placeholder for the server's comment at the same index. If the post or placeholder is
    // missing, nothing changes and no message is shown.
    fun onMediaCommentAdded(
        newsFeedId: String,
        attachmentUniqueId: Long,
        commentItemResponse: NewsFeedCommentActionsModel
    ) {
        val commentActions = mapFromWith(commentItemResponse,commentActionsViewModelMapper)
        val newsFeedItem = newsFeedList.firstOrNull{it.id == newsFeedId }
        newsFeedItem?.let { newsFeed ->
            val attachmentComment = newsFeed.latestComments.firstOrNull {
                it.attachments.any { attachment -> attachment.uniqueId == attachmentUniqueId }
            }
            attachmentComment?.let {
                if (newsFeed is NewsFeedPostItemModelView) newsFeed.newsfeed.totalComments =
                    commentActions.totalComments
                else if (newsFeed is NewsFeedObservationItemModelView)
                    newsFeed.totalComments = commentActions.totalComments

                showSuccessMessage(commentActions.message)
                // The check above only confirms a match exists. If several comments hold the same
                // attachment id, the last one is replaced.
                val commentIndex = newsFeed.latestComments.indexOfLast {
                    it.attachments.any { attachment -> attachment.uniqueId == attachmentUniqueId }
                }
                if (commentIndex != INDEX_NOT_FOUND) {
                    newsFeed.latestComments.removeAt(commentIndex)
                    newsFeed.latestComments.add(commentIndex, commentActions.comment)
                    val newsFeedPosition = newsFeedList.indexOf(newsFeed)
                    newsFeedPostUpdatedLiveData.postValue(newsFeedPosition)
                }
            }
        }
    }

    // Matching is by attachment name, not unique id. The first post with any comment holding an
    // attachment of that name is chosen, and its last such comment is removed. The exception is
    // not used here.
    fun onMediaCommentUploadFailed(attachment: Attachment,exception: Exception) {
        val newsFeedItem = newsFeedList.firstOrNull{
            it.latestComments.any { comment ->
                comment.attachments.any { attachmentCom -> attachmentCom.name ==  attachment.name}
            }
        }
        newsFeedItem?.let{ newsFeed ->
            val commentIndex = newsFeed.latestComments.indexOfLast {
                it.attachments.any { attachmentCom -> attachmentCom.name ==  attachment.name}
            }
            if (commentIndex != INDEX_NOT_FOUND && commentIndex < newsFeed.latestComments.size) {
                newsFeed.latestComments.removeAt(commentIndex)
                val newsFeedPosition = newsFeedList.indexOf(newsFeed)
                newsFeedPostUpdatedLiveData.postValue(newsFeedPosition)
            }
        }
    }

    // Shows the loader and posts the comment. On success it copies the server totals onto the
    // item, appends the returned comment, clears the typed body so the input empties, and signals
    // the caller's position.
    fun addCommentToPost(
        item: NewsFeedBaseItemModelView,
        body: String,
        position: Int
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            addNewsFeedPostComment.getSingle( AddNewsFeedPostCommentParams(
                contentType = item.type,
                contentID = item.id,
                body = body
            )), {
                setLoadingVisible(false)
                val commentActions = mapFromWith(it,commentActionsViewModelMapper)
                if (item is NewsFeedPostItemModelView) item.newsfeed.totalComments =
                    commentActions.totalComments
                else if (item is NewsFeedObservationItemModelView)
                    item.totalComments = commentActions.totalComments

                item.latestComments.add(commentActions.comment)
                item.commentBody = ""
                showSuccessMessage(commentActions.message)
                newsFeedPostUpdatedLiveData.postValue(position)
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyErrorObserver(errorMsg, 0)
            }
        )
    }

    // The comment is removed by equality from the item's latest comments. The positions posted are
    // the ones the caller passed, not recomputed.
    fun deleteNewsFeedComment(
        comment: CommentModelView,
        item: NewsFeedBaseItemModelView,
        postPosition: Int,
        commentPosition: Int
    ) {
        subscribeSingle(
            deleteNewsFeedPostComment.getSingle( DeleteNewsFeedPostCommentParams(
                commentID = comment.id
            )), {
                setLoadingVisible(false)
                if (item is NewsFeedPostItemModelView) item.newsfeed.totalComments =
                    it.totalComments
                else if (item is NewsFeedObservationItemModelView)
                    item.totalComments = it.totalComments

                item.latestComments.remove(comment)
                newsFeedPostCommentDeletedLiveData.postValue(Pair(postPosition, commentPosition))
                showSuccessMessage(it.message)
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            })
    }


    // The local comment changes only after the server accepts the edit. Clearing isEditing takes
    // the row out of edit mode.
    fun editNewsFeedComment(
        body: String,
        comment: CommentModelView,
        postPosition: Int,
        commentPosition: Int
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            editNewsFeedPostComment.getSingle( EditNewsFeedPostCommentParams(
                contentID = comment.id,
                body = body
            )), {
                setLoadingVisible(false)
                comment.body = body
                comment.isEditing = false
                newsFeedPostCommentUpdatedLiveData.postValue(Pair(postPosition, commentPosition))
                showSuccessMessage(it.message)
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // Dispatches on the runtime type, and item types other than these two are ignored. The list
    // parameter shadows the newsFeedList field, so removal happens in whatever list the caller
    // passes.
    fun deleteNewsFeedPost(
        newsFeedBaseItemModelView: NewsFeedBaseItemModelView,
        newsFeedList: MutableList<NewsFeedBaseItemModelView>,
        position: Int
    ) {
        when(newsFeedBaseItemModelView){
            is NewsFeedPostItemModelView -> {
                deletePost(newsFeedBaseItemModelView,newsFeedList,position)
            }
            is NewsFeedObservationItemModelView -> {
                deleteObservation(newsFeedBaseItemModelView,newsFeedList,position)
            }
        }

    }

    // Builds speed-dial entries from canAddPost and canAddObservation, so it must run after
    // loadPermissionsForAddingPost has set them. When neither is true, nothing is posted and the
    // view keeps its previous options.
    fun loadAddOptions(labelBackgroundColor: Int, labelColor: Int) {
        val items: MutableList<SpeedDialActionItem> = mutableListOf()
        if (canAddPost) {
            val newPostItem = SpeedDialActionItem.Builder(R.id.addPost, R.drawable.ic_new_post)
                .setLabel(R.string.post)
                .setLabelBackgroundColor(labelBackgroundColor)
                .setLabelColor(labelColor)
                .setFabBackgroundColor(labelBackgroundColor)
                .create()
            items.add(newPostItem)
        }

        if (canAddObservation) {
            val newObservationItem =
                SpeedDialActionItem.Builder(R.id.addObservation, R.drawable.ic_observation)
                    .setLabel(R.string.observation)
                    .setLabelBackgroundColor(labelBackgroundColor)
                    .setLabelColor(labelColor)
                    .setFabBackgroundColor(labelBackgroundColor)
                    .create()
            items.add(newObservationItem)
        }

        if (items.isNotEmpty())
            showAddOptionsLiveData.postValue(items)
    }

    // Removes the item from the given list only after the server confirms, then posts the caller's
    // position.
    private fun deletePost(
        newsFeedBaseItemModelView: NewsFeedBaseItemModelView,
        newsFeedList: MutableList<NewsFeedBaseItemModelView>,
        position: Int
    ) {
        subscribeSingle(
            deleteNewsFeedPost.getSingle( DeleteNewsFeedPostParams(
                postID = newsFeedBaseItemModelView.id
            )), {
                setLoadingVisible(false)
                newsFeedList.remove(newsFeedBaseItemModelView)
                newsFeedPostDeletedLiveDeleted.postValue(position)
                showSuccessMessage(it.message)
            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // The cast holds because deleteNewsFeedPost only routes NewsFeedObservationItemModelView here.
    // The observation's own id is sent, not the feed item's id.
    private fun deleteObservation(
        newsFeedBaseItemModelView: NewsFeedBaseItemModelView,
        newsFeedList: MutableList<NewsFeedBaseItemModelView>,
        position: Int
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteObservation.getSingle( DeleteObservationParams(
                observationID = (newsFeedBaseItemModelView as NewsFeedObservationItemModelView).observationView.id
            )), {
                setLoadingVisible(false)
                newsFeedList.remove(newsFeedBaseItemModelView)
                newsFeedPostDeletedLiveDeleted.postValue(position)
                showSuccessMessage(it.message)

            }, { throwable ->
                setLoadingVisible(false)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }


    // Optimistic toggle: the flag and counter change and redraw before the request. For example, 4
    // likes and not liked becomes liked with 5 shown. A success only refreshes the cache.
    fun toggleLikeNewsFeedPost(item: NewsFeedBaseItemModelView, position: Int) {
        val isLike = !item.isLiked
        item.isLiked = isLike
        if (item is NewsFeedPostItemModelView) {
            item.newsfeed.totalLikes = if (item.isLiked)
                item.newsfeed.totalLikes + 1
            else
                item.newsfeed.totalLikes - 1
        } else if (item is NewsFeedObservationItemModelView) {
            item.totalLikes = if (item.isLiked)
                item.totalLikes + 1
            else
                item.totalLikes - 1
        }
        newsFeedPostUpdatedLiveData.postValue(position)

        // Content of type 6 is sent as "observation" and every other type as "newsfeed".
        val type = if(item.type == 6) "observation" else "newsfeed"
        subscribeSingle(
            likeNewsFeedPost.getSingle(LikeNewsFeedPostParams(
                contentID = item.id,
                isLike = isLike,
                contentType = type
            )), {
                setLoadingVisible(false)
                saveNewsFeed()
            }, {throwable ->
                setLoadingVisible(false)
                // Restoring the old flag runs the same arithmetic again, which undoes the change:
                // liked with 5 goes back to not liked with 4.
                item.isLiked = !isLike
                if (item is NewsFeedPostItemModelView) {
                    item.newsfeed.totalLikes = if (item.isLiked)
                        item.newsfeed.totalLikes + 1
                    else
                        item.newsfeed.totalLikes - 1
                } else if (item is NewsFeedObservationItemModelView) {
                    item.totalLikes = if (item.isLiked)
                        item.totalLikes + 1
                    else
                        item.totalLikes - 1
                }
                newsFeedPostUpdatedLiveData.postValue(position)
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }
    // Same optimistic scheme for a comment: flip, adjust the count, redraw, then revert on failure
    // and show the error.
    fun toggleLikeNewsFeedComment(
        item: CommentModelView,
        postPosition: Int,
        commentPosition: Int
    ) {
        val like = !item.isLiked
        item.isLiked = !item.isLiked
        if (item.isLiked) item.totalLikes += 1 else item.totalLikes -= 1
        newsFeedPostCommentUpdatedLiveData.postValue(Pair(postPosition, commentPosition))
        subscribeSingle(
            likeNewsFeedPostComment.getSingle( LikeNewsFeedPostCommentParams(
                contentID = item.id,
                isLike = like)
            ), {
                saveNewsFeed()

            }, { throwable ->
                // Revert the optimistic like toggle
                item.isLiked = !like
                if (item.isLiked) item.totalLikes += 1 else item.totalLikes -= 1
                newsFeedPostCommentUpdatedLiveData.postValue(Pair(postPosition, commentPosition))
                val errorMsg = throwable.getErrorMessage()
                notifyError(errorMsg, 0)
            }
        )
    }

    // Replaces the whole list. Only when the page meta's sourceType is 0 does it then merge
    // updates and check for newer posts from the top item's id, using an empty id when the list is
    // empty.
    private fun onLoadNewsFeedSuccess(newsFeedItemsList: MutableList<NewsFeedBaseItemModelView>) {
        newsFeedList.clear()
        newsFeedList.addAll(newsFeedItemsList)
        loadNewsFeedLiveData.postValue(true)
        if (newsFeedPagingMeta?.sourceType == 0) {
            checkForUpdates()
            val topItem = newsFeedItemsList.firstOrNull()
            val id = topItem?.id ?: ""
            checkIfNewsFeedHasNewData(id)
        }

    }

    // Routes to the update merge for the current feed. The pending-approval option has no update
    // call, so it reloads from the first page instead.
    private fun checkForUpdates(loadNewPosts: Boolean = false) {
        when (selectedMenuItem?.optionID) {
            R.id.instituteNewsFeed -> {
                loadInstituteNewsFeedUpdates(loadNewPosts)
            }
            R.id.myNewsFeed -> {
                loadUserNewsFeedUpdates(false,loadNewPosts)
            }
            R.id.activitiesOption -> {
                loadUserNewsFeedUpdates(true,loadNewPosts)
            }
            R.id.pendingApprovalNewsFeed -> {
                refreshNewsFeed()
            }
        }
    }

    // Without a replacement, new items go in front: [C, D] plus [A, B] gives [A, B, C, D]. A
    // replacement discards the old list. Either way the result is redrawn, flagged as new data and
    // cached.
    private fun onLoadNewsFeedNewDataSuccess(newsFeedItemsList: MutableList<NewsFeedBaseItemModelView>,shouldReplace: Boolean) {
        if (!shouldReplace) {
            newsFeedList.addAll(0, newsFeedItemsList)
        }else{
            newsFeedList.clear()
            newsFeedList.addAll(newsFeedItemsList)
        }
        loadNewsFeedLiveData.postValue(true)
        newDataLoadedLiveData.postValue(true)
        saveNewsFeed()
    }


    // Maps the first twenty view items back to domain models and wraps them with the current meta,
    // or an empty MetaModel if none has loaded yet. The pending-approval feed has no branch, so it
    // is never cached.
    private fun saveNewsFeed() {
        val cachedList = mapToWith(newsFeedList.take(ITEMS_COUNT_TO_BE_CACHED),newsFeedBaseItemViewModelMapper)
        val newsFeedListToStore = PagedList.Builder<NewsFeedBaseItemModel>()
            .paginationMeta(newsFeedPagingMeta ?: MetaModel())
            .data(cachedList)
            .build()
        when (selectedMenuItem?.optionID) {
            R.id.instituteNewsFeed -> {
                saveInstitutionNewsFeed(newsFeedListToStore)
            }
            R.id.myNewsFeed -> {
                saveUserNewsFeed(newsFeedListToStore)
            }
            R.id.activitiesOption -> {
                saveActivitiesNewsFeed(newsFeedListToStore)
            }
        }
    }

    // Also stores the list serialised with Gson in the response shape as firstPageResponse, then
    // saves it. Completion and errors are not acted on.
    private fun saveInstitutionNewsFeed(newsFeedList: PagedList<NewsFeedBaseItemModel>) {
        val responseData = mapFromWith(newsFeedList,newsFeedResponseMapper)
        val dataList = Gson().toJson(responseData)
        newsFeedList.firstPageResponse = dataList
        val completeCompletable =
            saveInstitutionNewsFeed.getCompletable(SaveNewsFeedParams(
                newsFeedList = newsFeedList))
        subscribeCompletable(completeCompletable, { })
    }

    private fun saveUserNewsFeed(newsFeedList: PagedList<NewsFeedBaseItemModel>) {
        val responseData = mapFromWith(newsFeedList,newsFeedResponseMapper)
        val dataList = Gson().toJson(responseData)
        newsFeedList.firstPageResponse = dataList
        val completeCompletable =
            saveUserNewsFeed.getCompletable(SaveNewsFeedParams(
                newsFeedList = newsFeedList))
        subscribeCompletable(completeCompletable, { })
    }

    // Uses the institution save use case with isActivity set to true.
    private fun saveActivitiesNewsFeed(newsFeedList: PagedList<NewsFeedBaseItemModel>) {
        val responseData = mapFromWith(newsFeedList,newsFeedResponseMapper)
        val dataList = Gson().toJson(responseData)
        newsFeedList.firstPageResponse = dataList
        val completeCompletable =
            saveInstitutionNewsFeed.getCompletable(SaveNewsFeedParams(
                newsFeedList = newsFeedList,
                isActivity = true))
        subscribeCompletable(completeCompletable, { })
    }

    // The pending-approval feed has no branch, so no new-data check runs for it.
    private fun checkIfNewsFeedHasNewData(latestPostId: String) {
        when (selectedMenuItem?.optionID) {
            R.id.instituteNewsFeed ->{
                checkInstitutionNewData(latestPostId)
            }
            R.id.myNewsFeed -> {
                checkUserNewData(latestPostId, false)
            }
            R.id.activitiesOption -> {
                checkUserNewData(latestPostId, isActivity = true)
            }
        }
    }

    // Posts the server's answer straight to the new-posts indicator. Errors are ignored, so the
    // indicator keeps its last value.
    private fun checkInstitutionNewData(latestPostId: String) {
        subscribeSingle(
            checkInstitutionNewsFeed.getSingle(
                CheckForNewsFeedNewDataParams(
                    lastPostID = latestPostId)), {hasNewData ->
                hasNewPostsLiveData.postValue(hasNewData)
            }, { }

        )
    }

    private fun checkUserNewData(latestPostId: String,isActivity: Boolean) {
        subscribeSingle(
            checkUserNewsFeed.getSingle(
                CheckForNewsFeedNewDataParams(
                    lastPostID = latestPostId,
                    isActivity = isActivity)), {hasNewData ->
                hasNewPostsLiveData.postValue(hasNewData)
            }, { }

        )
     }

    // Appends the page and posts the whole list, which is what loadMoreNewsFeedLiveData observers
    // receive.
    private fun onLoadMoreNewsFeedSuccess(newsFeedItemsList: MutableList<NewsFeedBaseItemModelView>) {
        newsFeedList.addAll(newsFeedItemsList)
        loadMoreNewsFeedLiveData.postValue(newsFeedList)
    }

    // Does nothing without a current institute. For contacts, permissions are checked for the
    // children linked to that institute, matched through a model built from the institute id, and
    // a Parent role among them makes the activities option possible. Other users get a plain
    // permission check with hasParentRole left false, so the activities option never appears for
    // them.
    fun checkNewsFeedOptionMenuPermissions() {
        val permissions: List<String> = listOf(
            "view_institute_newsfeed",
            "view_my_newsfeed",
            "post_news_feed_without_approval"
        )
        getCurrentInstitute { institute ->
            if (institute == null) return@getCurrentInstitute
            val instituteModel = ChildInstitutionsModel(institute.id)
            if (user.isContact) {
                val contactChildren =
                    user.children.filter { children ->
                        val childInstitutions =
                            children.childInstitutions.contains(instituteModel)
                        return@filter childInstitutions
                    }
                val hasParentRole =
                    contactChildren.any { children ->
                        return@any children.childContactRole?.roleCode == "Parent"
                    }
                val childrenIds: List<String> = contactChildren.map { it.id }
                isPermissionsGranted(
                    userPermissionsForChildren = permissions,
                    childrenIDs = childrenIds,
                    onResult = { (_, permissionsMap) ->
                        notifyWithOptionsList(permissionsMap, hasParentRole)
                    }
                )
            } else {
                isPermissionsGranted(
                    permissions, { permissionsMap -> notifyWithOptionsList(permissionsMap) }
                )
            }
        }
    }

    // Options always come in the order all news, my news, pending approval, activities. An empty
    // list is posted if nothing is granted.
    internal fun notifyWithOptionsList(permissionsMap: Map<String, Boolean>, hasParentRole : Boolean = false) {
        val options: MutableList<MenuItemModel> = mutableListOf()
        val viewInstitutionNewsFeed = permissionsMap["view_institute_newsfeed"] ?: false
        val viewMyNewsFeed = permissionsMap["view_my_newsfeed"] ?: false
        val postWithoutApproval =
            permissionsMap["post_news_feed_without_approval"] ?: false
        if (viewInstitutionNewsFeed) options.add(MenuItemModel.Builder()
            .optionID(R.id.instituteNewsFeed)
            .optionName(
                getString(R.string.all_news)
            )
            .build())
        if (viewMyNewsFeed) options.add(
            MenuItemModel.Builder()
                .optionID(R.id.myNewsFeed)
                .optionName(
                    getString(R.string.my_news)
                )
                .build())
        if (postWithoutApproval) options.add(
            MenuItemModel.Builder()
                .optionID(R.id.pendingApprovalNewsFeed)
                .optionName(
                    getString(R.string.pending_approval)
                )
                .build())
        // The activities option needs both a parent role and the activities app setting.
        // loadSettings re-runs the permission check when that setting turns on.
        if (hasParentRole && activitiesSettingsEnabled)
            options.add(
            MenuItemModel.Builder()
                .optionID(R.id.activitiesOption)
                .optionName(
                    getString(R.string.activities)
                )
                .build()
        )
        newsFeedTypesOptionsLiveData.postValue(options)
    }
     // Queries the settings, then fetches the logged-in user again. For example, a contact with
     // child_development on but observations for contacts off gets neither action, so addEnabled
     // is false. Staff with child_development on get both actions.
     private fun loadPermissionsForAddingPost(user: User) {
         checkIfSettingsEnabled().subscribeBy( onError = {}, onSuccess = { map ->
            getLoggedInUser().subscribeBy(onError = {}) { loggedInUser ->
                val childDevelopmentEnabled = map["child_development"] ?: false
                val observationsForContactsEnabled = map["enable_adding_observations_for_contacts"] ?: false
                canAddPost = !loggedInUser.isContact
                canAddObservation = childDevelopmentEnabled &&
                        (!loggedInUser.isContact || observationsForContactsEnabled)
                addEnabled = canAddPost || canAddObservation
            }
        } )
    }

    // Keys are settings sections and values are the setting names to read. The result map is keyed
    // by setting name.
    private fun checkIfSettingsEnabled(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(CheckSettingsEnabledParams(
            mapOf("child_development_setting" to listOf("enable_adding_observations_for_contacts"),
                "enabled_apps" to listOf("child_development", "activities"))))
    }

    // Type 6 items are cast to the observation view and routed by journey type. Every other type
    // opens the news post editor.
    fun editPostClicked(it: NewsFeedBaseItemModelView) {
        if (it.type == 6) {
            val childJourney = (it as NewsFeedObservationItemModelView).observationView
            editObservation(childJourney)
        } else {
            editNewsFeed(it)
        }

    }

    private fun editNewsFeed(newsFeed: NewsFeedBaseItemModelView) {
        openEditNewsPostLiveData.postValue(newsFeed)
    }

    // Both assessment kinds send the journey mapped back to the domain model, an observation sends
    // only its id, and any other type does nothing.
    private fun editObservation(childJourney: ChildJourneyModelView) {
        when (childJourney.type) {
            "two-years-assessment" -> {

                logDebug(this,childJourney.originalDate)
                openEditTwoYearAssessmentLiveData.postValue(
                    mapToWith(childJourney,childJourneyViewMapper)
                )
            }
            "observation" -> {
                openEditObservationLiveData.postValue(childJourney.id)
            }
            "assessment" -> {

                openEditAssessmentLiveData.postValue(
                    mapToWith(childJourney,childJourneyViewMapper)
                )
            }
        }
    }

    private fun showSuccessMessage(message: String) {
        successMessageLiveData.postValue(message)
    }

    // Approval goes to the server. Rejection sends no request here and only hands the item to the
    // view.
    fun onPendingPostAction(newsFeedPostItem: NewsFeedPostItemModelView, isApproved: Boolean) {
        if (isApproved) {
            approvePendingPost(newsFeedPostItem)
        } else if(!isApproved) {
            onShowRejectPendingPostLiveData.postValue(newsFeedPostItem)
        }
    }

    // Shows the status loader, which hides the general one, for the publish call. On success the
    // view gets the id, true and the message, and the count goes down only while it is above zero.
    private fun approvePendingPost(newsFeedPostItem: NewsFeedPostItemModelView) {
        isChangingStatusLoadingVisible = true
        subscribeSingle(publishPendingPost.getSingle(
            PendingPostInfoParam(
                postID = newsFeedPostItem.id
            )), {
            isChangingStatusLoadingVisible = false
            onPendingPostActionLiveData.postValue(Triple(newsFeedPostItem.id, true, it.message))
            if (pendingApprovalCount > 0)
                pendingApprovalCount -= 1
            onPendingApprovalPostsLiveData.postValue(pendingApprovalCount)
        },
            { throwable ->
                isChangingStatusLoadingVisible = false
                val errorInfo: String = throwable.getErrorMessage()
                notifyErrorObserver(errorInfo, 0)
            })
    }

    // Fills the {{observationType}} placeholder with a label for the journey type. Unknown types
    // use the observation label. The message and the item are posted together, so the view can
    // confirm before calling unhideObservation.
    fun onUnhideObservationClicked(item: NewsFeedObservationItemModelView) {
        val message = replacePlaceHolderWithText(getString(R.string.unhide_observation), "{{observationType}}", when(item.observationView.type) {
            "two-years-assessment" -> getString(R.string.two_year_assessment)
            "assessment" -> getString(R.string.assessment)
            else -> getString(R.string.observation)
        })
        onShowUnhideObservationClicked.postValue(Pair(message, item))
    }

    // On success, shows the server message and asks the view to refresh so the item's hidden state
    // reloads.
    fun unhideObservation(item: NewsFeedObservationItemModelView) {
        setLoadingVisible(true)
        subscribeSingle(unhideObservation.getSingle(
            UnhideObservationParams(
                observationID = item.observationView.id
            )
        ), {
            setLoadingVisible(false)
            onUnhideObservationLiveData.postValue(it.message)
            refreshNewsFeedLiveData.postValue(true)
        },
            { throwable ->
                setLoadingVisible(false)
                val errorInfo: String = throwable.getErrorMessage()
                notifyErrorObserver(errorInfo, 0)
            })
    }

    // Pair of the news feed item id and the MIME patterns the document picker should offer.
    val showSelectDocumentsWithMimeTypes = MutableLiveData<Pair<String, List<String>>>()

    fun onSelectMediaClicked(newsFeedItemId: String) {
        (showSelectDocumentsWithMimeTypes).postValue(Pair(
            newsFeedItemId, listOf(
                "application/*",
                "text/*"
            )
        ))
    }

    // The attachment is marked captured both for reading the file metadata and on the attachment
    // itself. The placeholder is added only after the logged-in user is fetched, while the upload
    // starts straight away.
    fun onMediaCaptured(newsFeedId: String, uri: Uri) {
        val attachment = buildAttachment(uri, getFileType(uri), true)
        attachment.isCaptured = true
        notifyAttachmentAddedToComment(newsFeedId, attachment)
        uploadAttachment(newsFeedId, attachment)
    }

    fun onMediaSelected(newsFeedId: String, uri: Uri) {
        val attachment = buildAttachment(uri, getFileType(uri))
        notifyAttachmentAddedToComment(newsFeedId, attachment)
        uploadAttachment(newsFeedId, attachment)
    }

    fun onDocumentsSelected(newsFeedId: String, uri: Uri) {
        val attachment = buildAttachment(uri, MediaModel.FILE_TYPE_DOCUMENT)
        notifyAttachmentAddedToComment(newsFeedId, attachment)
        uploadAttachment(newsFeedId, attachment)
    }

    // Reads the MIME type from the content resolver and matches its prefix without regard to case,
    // so "Image/JPEG" counts as an image. A null or unrecognised type falls back to
    // FILE_TYPE_MORE.
    protected fun getFileType(uri: Uri): Int {
        val type = getApplication<Application>().contentResolver.getType(uri)
        return when {
            type?.startsWith("image", true) == true -> MediaModel.FILE_TYPE_IMAGE
            type?.startsWith("video", true) == true -> MediaModel.FILE_TYPE_VIDEO
            type?.startsWith("application", true) == true -> MediaModel.FILE_TYPE_DOCUMENT
            else -> MediaModel.FILE_TYPE_MORE
        }
    }

    // The id comes from the shared counter and is passed to the constructor as an Int. Name and
    // size start empty and are filled by the getFileMetaData callback. The last argument stamps
    // the attachment with the current time.
    protected fun buildAttachment(
        uri: Uri,
        type: Int,
        isCaptured: Boolean = false
    ): Attachment {
        val uniqueId = idSource.incrementAndGet().toLong()
        var size = ""
        var name = ""

        uri.getFileMetaData(getApplication<Application>(), isCaptured) { fileName, fileSize, _ ->
            name = fileName
            size = fileSize
        }
        return Attachment(
            uniqueId.toInt(),
            name,
            type,
            "",
            false,
            0,
            false,
            uri,
            false,
            false,
            "",
            "",
            "",
            size,
            0,
            false,
            now(),
        )
    }

    // Takes the content type from the matching post, or 0 if none is found, and passes the comment
    // parameters as JSON to the uploader. AddNewsFeedCommentWorker is chained after the upload
    // work, so the comment is created only after the file upload work.
    private fun uploadAttachment(newsFeedId: String, attachment: Attachment) {
        val newsFeed = newsFeedList.firstOrNull { it.id == newsFeedId }
        val newsFeedType = newsFeed?.type ?: 0
        FilesUploader(getApplication<Application>()).uploadFiles(
            listOf(attachment),
            "newsFeed",
            AddNewsFeedPostCommentParams(
                contentType = newsFeedType,
                contentID = newsFeedId
            ).toJsonString(), false, { it.then(OneTimeWorkRequest.Builder(AddNewsFeedCommentWorker::class.java).build()) }, { })
    }

    // Adds a placeholder comment by the current user that holds only the attachment.
    // onMediaCommentAdded later replaces it, matched by unique id, or onMediaCommentUploadFailed
    // removes it, matched by name.
    private fun notifyAttachmentAddedToComment(newFeedItemId: String, attachment: Attachment) {
        val newsFeedItem = newsFeedList.firstOrNull{it.id == newFeedItemId }
        newsFeedItem?.let{ newsFeedItem ->
            getLoggedInUser().subscribeBy(onError = {}, onSuccess = { loggedInUser ->
                // Show the comment with the uploading attachment right away
                newsFeedItem.latestComments.add(
                    CommentModelView(
                        user = UserModelView(id = loggedInUser.id, fullName = loggedInUser.fullName, role = loggedInUser.role.name, avatar = loggedInUser.avatar),
                        attachments = mutableListOf(attachment)
                    )
                )
                newsFeedPostUpdatedLiveData.postValue(newsFeedList.indexOf(newsFeedItem))
            })
        }
    }

    // Declared here, but initialised in the constructor like every other property, so they exist
    // before start posts to them.
    val newDataLoadedLiveData = MutableLiveData<Boolean>()
    val draftCreatedLiveData = MutableLiveData<Boolean>()
    val postCreatedLiveData = MutableLiveData<Boolean>()
    val observationCreatedLiveData = MutableLiveData<Boolean>()



    // Each real-time event is compared with the option selected when it arrives. The result is
    // always posted, so an event for a different feed posts false.
    private fun subscribeToNewPost(){
        if (isSubscribedToNewPost) return
        isSubscribedToNewPost = true
        ablyRealTime.subscribeToNewsFeedChannel(user.id) { isInstituteFeed,isUserFeed,isActivity ->
            val newPost = (selectedMenuItem?.optionID == R.id.instituteNewsFeed && isInstituteFeed) ||
                    (selectedMenuItem?.optionID == R.id.myNewsFeed && isUserFeed) ||
                    (selectedMenuItem?.optionID == R.id.activitiesOption && isActivity)
            hasNewPostsLiveData.postValue(newPost)
        }
    }
}
