/*
 * Drives a notifications screen: it loads paged notifications for the current institution, marks
 * tapped items read, and turns each tapped item into a navigation event posted to LiveData. start
 * clears earlier subscriptions, subscribes to refresh requests that reload page 1, then resolves
 * the logged-in user and institution; institutionId, the request parameter for every load, starts
 * empty and is filled only by that step. Paging state in currentPage and isNextPageAvailable is
 * shared by loadNotifications, loadMoreNotifications and the success handler. Deep links dispatch
 * on numeric type and action codes to per-type handlers, several of which first check calendar or
 * newsfeed permissions and fall back to home. Results reach the view through the MutableLiveData
 * fields, and failures through the inherited error observer.
 */
package eu.soldebex.android.app.notifications.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase as BaseSingleUseCaseV2
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NotificationItemModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostDetailsParams
import com.soldebex.domain.notifications.INotificationStateObservable
import com.soldebex.domain.notifications.INotificationStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.surveys.LoadNotificationSurveyParams
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.android.app.entities.NotificationItemViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlin.properties.Delegates

/**
 * Use cases, mappers and notification publishers are injected. Loading, error reporting,
 * permission checks and user and institute lookups come from BaseViewModel and are called here
 * without local definitions.
 */
class ViewNotificationsViewModel(application: Application,
                                 sessionManager: ISessionManager,
                                 permissionsManager: IPermissionsManager,
                                 stringProvider: IStringProvider,
                                 private val loadNotifications: BaseSingleUseCase<List<NotificationItemModel>>,
                                 private val changeNotificationsToRead: BaseCompletableUseCase,
                                 private val notificationsItemModelMapper: ModelMapper<NotificationItemModel, NotificationItemViewModel>,
                                 private val notificationStatePublisher: INotificationStatePublisher,
                                 private val loadNewsFeedPostDetails: BaseSingleUseCaseV2<NewsFeedBaseItemModel, LoadNewsFeedPostDetailsParams>,
                                 private val getObservationDetails: SingleUseCase<ObservationDetailsModel>,
                                 private val loadNotificationSurvey: BaseSingleUseCaseV2<SurveysDetailsWrapperModel, LoadNotificationSurveyParams>,
                                 private val notificationStateObservable: INotificationStateObservable,
                                 private val checkSettingsEnabled: BaseSingleUseCaseV2<Map<String, Boolean>, CheckSettingsEnabledParams>) : BaseViewModel(application, sessionManager,
        permissionsManager, stringProvider) {

    /**
     * Destination codes carried by each NavigationEvent posted to navigationObservable. Each value
     * is distinct, so a code identifies exactly one destination.
     */
    companion object {
        const val NAV_HOME = 0
        const val NAV_CALENDAR = 1
        const val NAV_NEWS_FEED = 2
        const val NAV_EVENT = 3
        const val NAV_HOLIDAY = 4
        const val NAV_ACTIVITY = 5
        const val NAV_POST_DETAILS = 6
        const val NAV_OBSERVATION_POST = 7
        const val NAV_OBSERVATION_REVIEW_DETAILS = 8
        const val NAV_OBSERVATION_REVIEW_COMMENT = 9
        const val NAV_OBSERVATION_CHILD_PROFILE = 10
        const val NAV_DOCUMENT_CHILD_PROFILE = 11
        const val NAV_FOLDER_CHILD_PROFILE = 12
        const val NAV_EL_ACTIVITY_DETAILS = 13
        const val NAV_EL_ACTIVITY_REPLY_DETAILS = 14
        const val NAV_ANSWER_SURVEY_SKIPPED = 15
        const val NAV_ANSWER_SURVEY_SUBMITTED = 16
        const val NAV_CHILD_PROFILE = 17
    }

    /**
     * Set asynchronously by checkCanAddObservation. It stays false until both lookups there
     * succeed.
     */
    var canAddObservation = false
    /**
     * True when the most recently loaded page contained at least one item.
     */
    var isNextPageAvailable = false
    val currentUserSuccessObservable = MutableLiveData<Boolean>()
    val moreNotificationsSuccessObservable = MutableLiveData<List<NotificationItemViewModel>>()
    val notificationsSuccessObservable = MutableLiveData<List<NotificationItemViewModel>>()
    val onChangeNotificationsToReadSuccessObservable = MutableLiveData<Boolean>()
    val fullScreenLoadingVisibleObservable = MutableLiveData<Boolean>()
    val noMoreNotifications = MutableLiveData<Boolean>()
    val loadMoreEnabled = MutableLiveData<Boolean>()
    /**
     * Incremented by loadMoreNotifications before a request, stepped back when a later page fails,
     * and overwritten by the page number reported on the last loaded item.
     */
    var currentPage: Int = 1
    /**
     * These institution and user fields stay empty strings until getCurrentUser completes.
     */
    var institutionAvatar: String = ""
    var institutionName: String = ""
    var institutionId: String = ""
    var userId = ""
    /**
     * Pair of (navigation code, observation id), posted only after an observation is checked or
     * authorized.
     */
    val onObservationAuthorizedToViewLiveData: MutableLiveData<Pair<Int, String>> = MutableLiveData()
    /**
     * Pair of (authorized flag, survey list) taken from the survey wrapper.
     */
    val onSurveyDetailsFetched: MutableLiveData<Pair<Boolean, List<SurveyDetailsModel>>> = MutableLiveData()
    val navigationObservable = MutableLiveData<NavigationEvent>()
    /**
     * Holds only the refresh subscription added in start. It is cleared on every start and in
     * onCleared.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Full-screen loading is shown only while the regular loading indicator is hidden, so the two
     * never show together.
     */
    override fun setFullScreenLoadingVisible(visible: Boolean) {
        super.setFullScreenLoadingVisible(visible)
        fullScreenLoadingVisibleObservable.postValue(!isLoadingVisible() and visible)
    }

    override fun start(args: Map<String, Any>) {

        // Clearing before adding keeps repeated start calls from stacking refresh subscriptions.
        // Stacked subscriptions would reload once per subscription on each refresh.
        compositeDisposable.clear()
        // Each refresh event reloads from page 1 through the default argument.
        compositeDisposable.add(notificationStateObservable.subscribeOnRefreshNotification { loadNotifications() })


        // The view is signalled, and the observation setting is checked, only once the user and
        // institution fields are filled.
        getCurrentUser {
            currentUserSuccessObservable.postValue(true)
            checkCanAddObservation()
        }
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Requests one child development setting and two enabled apps. The result map is keyed by
     * setting name.
     */
    private fun checkIfSettingsEnabled(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(CheckSettingsEnabledParams(mapOf("child_development_setting" to listOf("enable_adding_observations_for_contacts"),
                "enabled_apps" to listOf("child_development", "activities"))))
    }

    /**
     * An error at either step leaves canAddObservation unchanged. The assignment runs only after
     * the logged-in user lookup also succeeds, and a missing key yields false.
     */
    private fun checkCanAddObservation() {
        checkIfSettingsEnabled()
                .subscribeBy(onError = { },
                        onSuccess = { settings ->
                            getLoggedInUser().subscribeBy(onError = { }) { _ ->
                                canAddObservation = settings["enable_adding_observations_for_contacts"] ?: false
                            }
                        }
                )
    }

    fun onNotificationItemClicked(item: NotificationItemViewModel) {
        // Marking read happens first and is local and immediate, so navigation does not wait for
        // the server call to finish.
        changeNotificationsToRead(item)
        handleDeepLink(item)
    }

    /**
     * page defaults to 1. The loading indicator is hidden on both success and failure.
     */
    fun loadNotifications(page: Int = 1) {
        setLoadingVisible(true)

        subscribeSingle(
                loadNotifications.getSingle(Params("institution_id" to institutionId, "page" to page)),
                {
                    setLoadingVisible(false)
                    onLoadNotificationsSuccess(it)
                },
                {
                    setLoadingVisible(false)
                    // loadMoreNotifications has already advanced currentPage, so a failure steps
                    // it back. For example, a failed page 3 restores 2, and the next load more
                    // requests 3 again. A failed page 1 leaves the counter as it is.
                    if (page > 1) currentPage = page - 1
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    /**
     * The item is flagged read and success is posted before the request is sent. A server failure
     * only shows an error; the local read flag is not reverted.
     */
    fun changeNotificationsToRead(notification: NotificationItemViewModel) {
        setFullScreenLoadingVisible(true)
        notification.setRead(true)
        onChangeNotificationsToReadSuccess(true)
        // A null notification id is sent as an empty string.
        subscribeCompletable(changeNotificationsToRead.getCompletable(Params("notifications_id" to (notification.id ?: ""))),
                {
                    // Other listeners are told about the read only after the server confirms it.
                    notificationStatePublisher.notifyNotificationRead(true)
                    setFullScreenLoadingVisible(false)
                },
                {
                    setFullScreenLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    private fun onChangeNotificationsToReadSuccess(it: Boolean) {
        onChangeNotificationsToReadSuccessObservable.postValue(it)
    }

    private fun onLoadNotificationsSuccess(notificationItemModels: List<NotificationItemModel>) {
        // An empty page ends paging by posting noMoreNotifications. A non-empty page re-enables
        // load more.
        isNextPageAvailable = notificationItemModels.isNotEmpty()
        if (!isNextPageAvailable) {
            noMoreNotifications.postValue(true)
        } else {
            loadMoreEnabled.postValue(true)
        }

        if (notificationItemModels.isNotEmpty()) {
            // The server-reported page on the last item wins, and a null value keeps the local
            // count. For example, loading more from page 1 sets currentPage to 2, and items
            // reporting page 2 leave it at 2.
            currentPage = notificationItemModels[notificationItemModels.lastIndex].currentPage ?: currentPage
        }

        // Page 1 replaces the whole list and later pages are appended through a separate
        // observable. An empty first page posts an empty list to notificationsSuccessObservable;
        // an empty later page only ends the list.
        if (currentPage == 1) {
            notificationsSuccessObservable.postValue(mapFromDomainToView(notificationItemModels))
        } else if (isNextPageAvailable) {
            moreNotificationsSuccessObservable.postValue(mapFromDomainToView(notificationItemModels))
        }
    }

    /**
     * Maps one-to-one and keeps the server order.
     */
    private fun mapFromDomainToView(notificationItemModels: List<NotificationItemModel>): List<NotificationItemViewModel> {
        val viewModels = mutableListOf<NotificationItemViewModel>()

        notificationItemModels.forEach {
            viewModels.add(notificationsItemModelMapper.mapFrom(it))
        }

        return viewModels
    }

    /**
     * Forwards the screen-closed signal to other listeners through the publisher.
     */
    fun notifyNotificationActivityClosed() {
        notificationStatePublisher.notifyNotificationActivityClosed()
    }

    /**
     * Missing folder, document, child, folder-name and activity ids become empty strings.
     * contentID, contentSubId and the survey ids are passed on as they are, nullable.
     */
    private fun handleDeepLink(item: NotificationItemViewModel) {
        val notificationType = item.notificationItemType
        val notificationItemAction = item.notificationItemAction
        val contentID = item.contentId
        val contentSubId = item.contentSubId
        val mimeType = item.mimeType
        val documentUrl = item.documentUrl
        val showInsideFolder = item.showInsideFolder
        val folderId = item.folderID ?: ""
        val documentID = item.documentID ?: ""
        val childId = item.childID ?: ""
        val folderName = item.folderName ?: ""
        val activityId = item.activityID ?: ""
        val surveyId = item.surveyId
        val surveyInstanceId = item.surveyInstanceId
        val recipientId = item.recipientId

        // Dispatch on the notification type code
        when (notificationType) {
            0 -> handleActivity(notificationItemAction, contentID)
            1 -> handleEvent(notificationItemAction, contentID)
            2 -> handleHoliday(notificationItemAction, contentID)
            3 -> handleNewsfeed(notificationItemAction, contentID, contentSubId)
            4 -> handleStatus(contentID, notificationItemAction)
            5 -> handlePickUp()
            // Types 7, 8 and 9 share one observation handler. Type codes not listed here, such as
            // 6 and 12, post no navigation at all.
            7 -> handleObservation(notificationItemAction, contentID, contentSubId)
            8 -> handleObservation(notificationItemAction, contentID, contentSubId)
            9 -> handleObservation(notificationItemAction, contentID, contentSubId)
            10 -> handleVacation(notificationItemAction, contentID)
            11 -> handlePermissions(notificationItemAction, contentID)
            13 -> handleDocuments(notificationItemAction, documentID, folderId, childId, folderName, mimeType, documentUrl, showInsideFolder)
            14 -> handleFolder(notificationItemAction, folderId, childId, folderName, showInsideFolder)
            15 -> handleELActivity(notificationItemAction, contentID)
            // For type 16, activityId is the activity and contentID serves as the reply id.
            16 -> handleELActivity(notificationItemAction, activityId, contentID)
            17 -> handleSurveyAnswersNotifications(notificationItemAction, surveyId, surveyInstanceId, recipientId)
        }
    }

    /**
     * replyID defaults to an empty string, so type 15 reaches the handler with an empty reply id.
     * Action 29 opens details with only the activity id, actions 30 and 31 both open reply details
     * with an (activity, reply) pair, and any other action posts nothing.
     */
    private fun handleELActivity(action: Int, activityID: String?, replyID: String? = "") {
        when (action) {
            29 -> {
                navigationObservable.postValue(NavigationEvent(NAV_EL_ACTIVITY_DETAILS, activityID))
            }
            30 -> {
                navigationObservable.postValue(NavigationEvent(NAV_EL_ACTIVITY_REPLY_DETAILS, Pair(activityID, replyID)))
            }
            31 -> {
                navigationObservable.postValue(NavigationEvent(NAV_EL_ACTIVITY_REPLY_DETAILS, Pair(activityID, replyID)))
            }
        }
    }

    /**
     * Both actions carry the triple in the order survey id, survey instance id, recipient id.
     * Other actions post nothing.
     */
    private fun handleSurveyAnswersNotifications(action: Int, surveyId: String?, surveyInstanceId: String?, recipientId: String?) {
        when (action) {
            33 -> {
                navigationObservable.postValue(NavigationEvent(NAV_ANSWER_SURVEY_SKIPPED, Triple(surveyId, surveyInstanceId, recipientId)))
            }
            34 -> {
                navigationObservable.postValue(NavigationEvent(NAV_ANSWER_SURVEY_SUBMITTED, Triple(surveyId, surveyInstanceId, recipientId)))
            }
        }
    }

    private fun handleDocuments(action: Int, documentId: String?, folderId: String?, childId: String?, folderName: String?, mimeType: String?, documentUrl: String?, showInsideFolder: Boolean?) {
        // Documents are built with type 1. Folders keep the default type 0, which distinguishes
        // the two in DocumentNotificationModel.
        val doc = buildDocumentNotification(action, documentId, folderId, childId, folderName, mimeType, documentUrl, showInsideFolder, 1)
        navigationObservable.postValue(NavigationEvent(NAV_DOCUMENT_CHILD_PROFILE, doc))
    }

    private fun handleFolder(action: Int, folderId: String?, childId: String?, folderName: String?, showInsideFolder: Boolean?) {
        // A folder has no document id, MIME type or URL, so those fields take their empty-string
        // defaults.
        val folder = buildDocumentNotification(action, folderId = folderId, childId = childId, folderName = folderName, showInsideFolder = showInsideFolder)
        navigationObservable.postValue(NavigationEvent(NAV_FOLDER_CHILD_PROFILE, folder))
    }

    /**
     * Arguments are passed positionally in the constructor's order: document, folder, MIME type,
     * URL, child, folder name, action, showInsideFolder, type. Reordering either list would
     * silently swap same-typed strings.
     */
    private fun buildDocumentNotification(action: Int,
                                          documentID: String? = "",
                                          folderId: String? = "",
                                          childId: String? = "",
                                          folderName: String? = "",
                                          mimeType: String? = "",
                                          documentUrl: String? = "",
                                          showInsideFolder: Boolean? = false,
                                          type: Int? = 0) =
            DocumentNotificationModel(
                    documentID,
                    folderId,
                    mimeType,
                    documentUrl,
                    childId,
                    folderName,
                    action,
                    showInsideFolder,
                    type)

    /**
     * Any one of the three calendar permissions is enough, and a missing map entry counts as not
     * granted. Without a permission the user is sent home instead.
     */
    private fun handleEvent(action: Int, id: String?) {
        isPermissionsGranted(listOf("view_my_calendar", "view_institute_calendar", "view_child_calendar")) {
            if (it["view_my_calendar"] ?: false || it["view_institute_calendar"] ?: false || it["view_child_calendar"] ?: false) {
                navigationObservable.postValue(NavigationEvent(NAV_EVENT, id))
            } else {
                navigationObservable.postValue(NavigationEvent(NAV_HOME))
            }
        }
    }

    /**
     * Uses the same three-permission rule as handleEvent, but targets the holiday destination.
     */
    private fun handleHoliday(action: Int, id: String?) {
        isPermissionsGranted(listOf("view_my_calendar", "view_institute_calendar", "view_child_calendar")) {
            if (it["view_my_calendar"] ?: false || it["view_institute_calendar"] ?: false || it["view_child_calendar"] ?: false) {
                navigationObservable.postValue(NavigationEvent(NAV_HOLIDAY, id))
            } else {
                navigationObservable.postValue(NavigationEvent(NAV_HOME))
            }
        }
    }

    /**
     * Uses the same three-permission rule, but targets the activity destination.
     */
    private fun handleActivity(action: Int, id: String?) {
        isPermissionsGranted(listOf("view_my_calendar", "view_institute_calendar", "view_child_calendar")) {
            if (it["view_my_calendar"] ?: false || it["view_institute_calendar"] ?: false || it["view_child_calendar"] ?: false) {
                navigationObservable.postValue(NavigationEvent(NAV_ACTIVITY, id))
            } else {
                navigationObservable.postValue(NavigationEvent(NAV_HOME))
            }
        }
    }

    private fun handleObservation(action: Int, id: String?, contentId: String?) {

        // Action codes are grouped by destination, and every destination receives the content id.
        // Any action not listed posts nothing.
        when (action) {
            17,
            19,
            21 -> navigationObservable.postValue(NavigationEvent(NAV_OBSERVATION_POST, id))

            18,
            20,
            26 -> navigationObservable.postValue(NavigationEvent(NAV_OBSERVATION_REVIEW_DETAILS, id))

            15 -> navigationObservable.postValue(NavigationEvent(NAV_OBSERVATION_REVIEW_COMMENT, id))
        }
    }

    /**
     * The details request serves only as an access check: success posts the (code, id) pair, and
     * failure reports an error without posting.
     */
    fun checkObservationDetails(observationId: String, navigationEvent: Int) {
        setLoadingVisible(true)
        subscribeSingle(getObservationDetails.getSingle(Params("observation_id" to observationId)),
                {
                    setLoadingVisible(false)
                    onObservationAuthorizedToViewLiveData.postValue(Pair(navigationEvent, observationId))
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    private fun handleStatus(contentID: String?, action: Int) {
        // Actions 9 and 10 open the child profile for the content id. Every other action requires
        // one of two calendar permissions; the child calendar permission is not consulted here.
        when (action) {
            9,
            10 -> navigationObservable.postValue(NavigationEvent(NAV_CHILD_PROFILE, contentID))
            else -> isPermissionsGranted(listOf("view_my_calendar", "view_institute_calendar")) {

                if (it["view_my_calendar"] ?: false || it["view_institute_calendar"] ?: false) {
                    navigationObservable.postValue(NavigationEvent(NAV_CALENDAR))
                } else {
                    navigationObservable.postValue(NavigationEvent(NAV_HOME))
                }
            }
        }

    }

    private fun handlePickUp() {
        // Pick-up uses the same two-permission calendar check and carries no id.
        isPermissionsGranted(listOf("view_my_calendar", "view_institute_calendar")) {

            if (it["view_my_calendar"] ?: false || it["view_institute_calendar"] ?: false) {
                navigationObservable.postValue(NavigationEvent(NAV_CALENDAR))
            } else {
                navigationObservable.postValue(NavigationEvent(NAV_HOME))
            }
        }
    }


    private fun handleNewsfeed(action: Int, id: String?, subId: String?) {
        isPermissionsGranted(listOf("view_my_newsfeed", "view_institute_newsfeed")) {
            if (it["view_my_newsfeed"] ?: false || it["view_institute_newsfeed"] ?: false) {
                // A null subId becomes an empty string, so the second element of the pair is never
                // null.
                navigationObservable.postValue(NavigationEvent(NAV_POST_DETAILS, Pair(id, subId.orEmpty())))
            } else {
                navigationObservable.postValue(NavigationEvent(NAV_HOME))
            }
        }
    }

    private fun handleVacation(action: Int, childId: String?) {
        when (action) {
            // Vacation actions 23 and 24 reuse the observation child profile destination, with the
            // content id used as the child id.
            23, 24 -> navigationObservable.postValue(NavigationEvent(NAV_OBSERVATION_CHILD_PROFILE, childId))
        }
    }

    private fun handlePermissions(action: Int, childId: String?) {
        when (action) {
            // Permission actions 0 and 1 open the same child profile destination. Other actions
            // post nothing.
            0, 1 -> navigationObservable.postValue(NavigationEvent(NAV_OBSERVATION_CHILD_PROFILE, childId))
        }
    }

    /**
     * The lookups are chained: the user first, then the institute. onSuccess runs only inside the
     * institute callback. A null institute leaves empty strings, and a user lookup error is
     * swallowed, so onSuccess never runs.
     */
    fun getCurrentUser(onSuccess: () -> Unit) {
        getLoggedInUser()
                .subscribeBy(
                        onError = { },
                        onSuccess = { user: User ->
                            userId = user.id
                            getCurrentInstitute { institute ->
                                institutionId = institute?.id ?: ""
                                institutionName = institute?.name ?: ""
                                institutionAvatar = institute?.avatar ?: ""
                                onSuccess()
                            }
                        }
                )
    }

    fun loadMoreNotifications() {
        // The counter advances before the request. The failure branch of loadNotifications steps
        // it back.
        currentPage++
        loadNotifications(currentPage)
    }

    fun checkObservationAuthorization(observationId: String, navigationEvent: Int) {
        // Unlike checkObservationDetails, this posts at once without a server request.
        onObservationAuthorizedToViewLiveData.postValue(Pair(navigationEvent, observationId))
    }

    fun loadNotificationSurveyDetails(surveyId: String, surveyInstanceId: String, recipientId: String) {
        // No loading indicator is shown here. Success posts the wrapper's authorization flag
        // together with its surveys.
        subscribeSingle(loadNotificationSurvey.getSingle(LoadNotificationSurveyParams(surveyId, surveyInstanceId, recipientId)),
                {
                    onSurveyDetailsFetched.postValue(Pair(it.isAuthorized, it.surveys))
                },
                {
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }
}
