/*
 * Backs a screen that lists child-development observations page by page under optional type,
 * status, author, key-worker, room and child filters. start() loads the filter options and the
 * institute's development summary, then subscribes to shared event streams: observation and
 * assessment events reload the first page, and filter-selection events update filter state and
 * slot labels. Filter choices live in nullable fields and are only sent to the server when
 * applyFilter() or loadMoreObservations() builds a request. Loaded rows are kept in a local list
 * so a deletion can be applied and reposted without reloading, and every result reaches the view
 * through LiveData.
 */
package eu.soldebex.android.app.children.observation.manage.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.filter.IChildDevelopmentFilterStateObservable
import com.soldebex.domain.children.development.programs.DeleteObservationParams
import com.soldebex.domain.children.observation.manage.LoadManageObservationsParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.InstituteDevelopmentSummery
import com.soldebex.domain.entities.ManageFilters
import com.soldebex.domain.entities.Observation
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.entities.ObservationFilterItem
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.grouplist.ObservationChildView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class ManageObservationsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadObservations: SingleUseCase<PagedList<Observation>, LoadManageObservationsParams>,
    private val loadManageFilters: SingleUseCase<ManageFilters, Params>,
    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
    private val loadInstituteDevelopmentSummary: SingleUseCase<InstituteDevelopmentSummery, Params>,
    private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
    private val childDevelopmentFilterStateObservable: IChildDevelopmentFilterStateObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Carries a complete list that replaces what is shown: a fresh first page, or the local list
     * after a deletion.
     */
    val observationsLiveData: MutableLiveData<List<Observation>> = MutableLiveData()
    /**
     * Carries only the rows of a further page, which the view appends to what it already shows.
     */
    val moreObservationsLiveData: MutableLiveData<List<Observation>> = MutableLiveData()
    val moreObservationsAvailableLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showChildrenLiveData: MutableLiveData<List<ObservationChildView>> = MutableLiveData()
    val onDeleteBringSpeedEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showObservationLiveData: MutableLiveData<String> = MutableLiveData()
    val showObservationReviewLivedata: MutableLiveData<String> = MutableLiveData()
    val showTypesFilterLiveData: MutableLiveData<List<ObservationFilterItem>> =
        MutableLiveData()
    val showStatusesFilterLiveData: MutableLiveData<List<ObservationFilterItem>> =
        MutableLiveData()
    val showAuthorsFilterLiveData: MutableLiveData<List<ObservationAuthor>> =
        MutableLiveData()
    val showRoomsDialogFilterLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showChildsDialogFilterLiveData: MutableLiveData<ClassModel> = MutableLiveData()
    val showKeyWorkersFilterLiveData: MutableLiveData<List<User>> = MutableLiveData()
    val developmentSummery: MutableLiveData<InstituteDevelopmentSummery> = MutableLiveData()
    val messageLiveData: MutableLiveData<String> = MutableLiveData()
    val displaySelectedTypeLivedata: MutableLiveData<String> = MutableLiveData()
    val onSettingsEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showDefaultAuthorLiveData: MutableLiveData<String> = MutableLiveData()
    val showDefaultStatusLiveData: MutableLiveData<String> = MutableLiveData()
    val observationCountLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Local copy of the rows on screen: replaced by notifyObservations, extended by
     * notifyMoreObservations and shrunk by deleteBringSpeedObservation.
     */
    private var observations: MutableList<Observation> = mutableListOf()
    internal var manageFilters = ManageFilters()

    /**
     * Page number that loadMoreObservations increments before each further request; it starts at
     * 1.
     */
    internal var currentPage: Int = 1

    /**
     * Set in start: true when the institute's curriculum code is one of four fixed codes, and
     * false when the curriculum is null.
     */
    var isHdlh = false

    var isEYFS = false

    /**
     * Both flags come from checkChildDevelopmentSettings as the inverse of the matching "inactive"
     * setting, and they decide whether onObservationClick may open an unpublished assessment.
     */
    var assessmentsEnabled = false
    var twoYearsEnabled = false

    /**
     * Null means no filter for that slot; each non-null filter adds its key or id to the next
     * request.
     */
    internal var authorFilter: ObservationAuthor? = null

    internal var statusFilter: ObservationFilterItem? = null
    private var roomFilter: ClassModel? = null
    private var childFilter: InstituteChild? = null

    internal var typeFilter: ObservationFilterItem? = null

    private var keyWorkerFilter: User? = null

    /**
     * Decides which call loadMoreObservations makes: true as soon as any one of the six filters is
     * non-null.
     */
    private val isFilterSelected: Boolean
        get() =
            typeFilter != null || statusFilter != null || authorFilter != null || keyWorkerFilter  != null || roomFilter != null || childFilter!=null

    /**
     * Each pair holds a FILTER_TYPE slot and the label to show for it, such as an author's name or
     * the "all" string after a reset.
     */
    val onFilterUpdatedLiveData: MutableLiveData<List<Pair<Int, String>>> =
        MutableLiveData()

    // Filter slots reported through onFilterUpdatedLiveData
    object FILTER_TYPE{
        const val AUTHOR = 1
        const val ROOM = 2
        const val CHILD = 3
    }

    /**
     * Builds the view model from the same dependencies that its constructor takes.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadObservations: SingleUseCase<PagedList<Observation>, LoadManageObservationsParams>,
        private val loadManageFilters: SingleUseCase<ManageFilters, Params>,
        private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
        private val loadInsituteDevelopmentSummery: SingleUseCase<InstituteDevelopmentSummery, Params>,
        private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
        private val childDevelopmentFilterStateObservable: IChildDevelopmentFilterStateObservable
    ) : ViewModelProvider.Factory {
        /**
         * The cast holds because create only returns an instance after isAssignableFrom has
         * matched the class; any other class throws IllegalArgumentException.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
            if (modelClass.isAssignableFrom(ManageObservationsViewModel::class.java)) ManageObservationsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadObservations,
                loadManageFilters,
                childDevelopmentStatusObservable,
                loadInsituteDevelopmentSummery,
                deleteObservation,
                childDevelopmentFilterStateObservable
            ) as T else throw IllegalArgumentException("Unknown view model class")
    }

    /**
     * Holds the event subscriptions made in start, so they can be disposed together.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposing here stops the event callbacks from posting to LiveData once the view model is
        // gone.
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Order matters: filter options and the institute are requested first, then the event
     * subscriptions are replaced, and permissions and settings are checked last.
     */
    override fun start(args: Map<String, Any>) {
        loadFilters()
        getCurrentInstitute {

            // For example, a curriculum code of "ecec_system" sets isHdlh to true and isEYFS to
            // false.
            isHdlh = it.curriculum?.code == "hdlh_system" 
            || it.curriculum?.code == "ecec_system"
            ||it.curriculum?.code == "fpkg_system"
            ||it.curriculum?.code == "lpfo_system"

            isEYFS = it.curriculum?.code == "eyfs_2021_system"
            // The summary is requested only once the current institute has been delivered.
            loadInstituteDevelopmentSummery()
        }

        // Clearing before adding means a second call to start replaces the event subscriptions
        // instead of stacking a second set that would reload twice.
        compositeDisposable.clear()

        // Each creation event posts its message and reloads page 1 with the current filters.
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnObservationCreated {
                messageLiveData.postValue(it)
                applyFilter()
            }
        )

        // This event refreshes only the summary; the observation list is left as it is.
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnBringSpeed {
                loadInstituteDevelopmentSummery()
            }
        )

        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnObservationDeleted {
                applyFilter()
            }
        )

        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnObservationUpdated {
                applyFilter()
            }
        )

        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnObservatoinStatusChanged {
                applyFilter()
            }
        )

        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnAssessmentCreated {
                messageLiveData.postValue(it)
                applyFilter()
            }
        )

        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnTwoYearAssessmentCreated {
                messageLiveData.postValue(it)
                applyFilter()
            }
        )

        // The flags are read again before the reload, so clicks on the new rows use the changed
        // settings.
        compositeDisposable.add(
            childDevelopmentStatusObservable.subscribeOnChilcDevelopmentSettingsChanged {
                checkChildDevelopmentSettings()
                applyFilter()
            }
        )

        // The filter-selection handlers only store state and relabel a slot; the list itself is
        // refreshed only when applyFilter is called.
        compositeDisposable.add(
            childDevelopmentFilterStateObservable.subscribeOnAuthorSelected {
                filterAuthor(it)
                onFilterUpdatedLiveData.postValue(listOf(Pair(FILTER_TYPE.AUTHOR, it.name)))
            }
        )

        // Choosing a room also clears the child filter and resets the child label, so a child from
        // the previous room does not stay applied.
        compositeDisposable.add(
            childDevelopmentFilterStateObservable.subscribeOnRoomSelected {
                filterRoom(it)
                childFilter = null
                onFilterUpdatedLiveData.postValue(listOf(
                    Pair(FILTER_TYPE.CHILD, getString(R.string.child)),
                    Pair(FILTER_TYPE.ROOM, it.name)
                ))
            }
        )
        compositeDisposable.add(

            childDevelopmentFilterStateObservable.subscribeOnChildSelected {
                filterChild(it)
                onFilterUpdatedLiveData.postValue(listOf(
                    Pair(FILTER_TYPE.CHILD, it.fullName)
                ))
            }
        )

        compositeDisposable.add(
            childDevelopmentFilterStateObservable.subscribeOnFilterReset {
                // A slot value outside the three constants clears no filter, but its label is
                // still posted as "all".
                when(it){
                    FILTER_TYPE.AUTHOR -> {
                        authorFilter = null
                    }
                    FILTER_TYPE.ROOM -> {
                        roomFilter = null
                    }
                    FILTER_TYPE.CHILD -> {
                        childFilter = null
                    }
                }
                onFilterUpdatedLiveData.postValue(listOf(Pair(it, getString(R.string.all))))
            }
        )


        checkGrantedPermissions()

        checkChildDevelopmentSettings()
    }

    /**
     * A failure is only logged, and developmentSummery keeps its last value.
     */
    private fun loadInstituteDevelopmentSummery(){
        subscribeSingle(
            single = loadInstituteDevelopmentSummary.getSingle(),
            onSuccess = {
                logDebug(this@ManageObservationsViewModel, it.toString())
                developmentSummery.postValue(it)
            },
            onError = {
                logError(this, "Error loading filters", it)
            }
        )

    }

    /**
     * The settings describe inactivity, so their values are negated: "is_assessments_inactive"
     * true gives assessmentsEnabled false.
     */
    private fun checkChildDevelopmentSettings() {
        this.isSettingsGranted(
            "child_development_setting",
            listOf(
                "is_assessments_inactive",
                "is_two_years_inactive"
            ),
            onResult = {
                assessmentsEnabled = !this.isSettingEnabled(it, "is_assessments_inactive")
                twoYearsEnabled = !this.isSettingEnabled(it, "is_two_years_inactive")
            }
        )
    }

    /**
     * Starts a page request in which each id that is present becomes a one-element list and each
     * absent one becomes null; for example author "42" is sent as ["42"] and child null as null.
     * The loading indicator is shown first; on success loadObservationsCallback(page, this)
     * handles the page, and on failure the error is reported and the indicator hidden.
     */
    fun loadObservations(
        page: Int = 1,
        type: String? = null,
        status: String? = null,
        author: String? = null,
        keyWorker: String? = null,
        classRoom: String? = null,
        child: String? = null
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            single = loadObservations.getSingle(
                LoadManageObservationsParams(
                    page,
                    type,
                    status,
                    if (isNotNull(author)) listOf(author ?: "") else null,
                    if (isNotNull(keyWorker)) listOf(keyWorker ?: "") else null,
                    if (isNotNull(classRoom)) listOf(classRoom ?: "") else null,
                    if (isNotNull(child)) listOf(child ?: "") else null,
                )
            ),
            onSuccess = loadObservationsCallback(page, this),
            onError = {
                val errorMessage = this.getErrorMessage(it)
                notifyErrorObserver(errorMessage, 0)
                setLoadingVisible(false)
            }
        )
    }

    /**
     * The page is incremented before the request, so page 1 leads to a request for page 2. All
     * active filters are passed through so the next page matches the rows already shown.
     */
    fun loadMoreObservations() {
        currentPage++
        if(isFilterSelected) {
            loadObservations(
                currentPage,
                typeFilter?.key,
                statusFilter?.key,
                authorFilter?.id,
                keyWorkerFilter?.id,
                roomFilter?.id,
                childFilter?.id,
            )
        }else{
            loadObservations(currentPage)
        }
    }

    /**
     * The loaded options are stored in manageFilters, then the logged-in user is fetched and
     * passed to loadFiltersCallback; on failure the error is only logged and the loading indicator
     * hidden.
     */
    fun loadFilters() {
        val single = loadManageFilters.getSingle()
        setLoadingVisible(true)
        subscribeSingle(
            single,
            {
                logDebug(this, it.toString())
                manageFilters = it
                getLoggedInUser()
                    .subscribeBy(
                        onSuccess = loadFiltersCallback(this)
                    )
            },
            {
                logError(this, "Error loading filters", it)
                setLoadingVisible(false)
            }
        )
    }

    /**
     * Rows with a news-feed id open the feed entry: group observations always, others only when
     * their last status is "published". Rows without one open the review screen only when they
     * have an id and their last status is not "published". For example, a blank feed id with type
     * "assessment", last status "draft" and assessmentsEnabled false shows the not-allowed
     * message. A row with no statuses does nothing unless it is a group observation with a feed
     * id.
     */
    fun onObservationClick(observation: Observation) {
        if (observation.newsFeedId.isNotBlank()) {
            val lastStatus = observation.statuses.lastOrNull()
            if (observation.observationType == Observation.ObservationType.GROUP_OBSERVATION) {
                notifyShowObservation(observation.newsFeedId)
            } else if (lastStatus != null && lastStatus.key == "published") {
                notifyShowObservation(observation.newsFeedId)
            }
        } else {
            val id = observation.id
            val lastStatus = observation.statuses.lastOrNull()
            if (id.isNotBlank() && lastStatus != null && lastStatus.key != "published") {
                if (observation.type == "assessment") {
                    showReviewObservation(id, assessmentsEnabled)
                } else if (observation.type == "two-years-assessment") {
                    showReviewObservation(id, twoYearsEnabled)
                }else{
                    notifyShowReviewObservation(id)
                }
            }
        }
    }

    /**
     * Opens the review screen when show is true; otherwise it reports the not-allowed message
     * through the error observer.
     */
    private fun showReviewObservation(observationId: String, show: Boolean) {
        if (show) {
            notifyShowReviewObservation(observationId)
        } else if (!show) {
            notifyErrorObserver(getString(R.string.not_allowed_to_open_record), 0)
        }
    }

    /**
     * Only group observations respond; each child becomes a row, with a missing photo or class
     * name replaced by an empty string.
     */
    fun onObservationDetailsClick(observation: Observation) {
        if (observation.observationType == Observation.ObservationType.GROUP_OBSERVATION) {
            notifyShowChildren(observation.children.map { child ->
                ObservationChildView.Builder()
                    .id(child.id)
                    .name(child.fullName)
                    .avatar(child.photo ?: "")
                    .age(child.age)
                    .className(child.classModel?.name ?: "")
                    .build()
            })
        }
    }

    /**
     * These handlers post the options held in manageFilters, which hold the default
     * ManageFilters() values until loadFilters succeeds.
     */
    fun onTypesClick() {
        notifyShowTypes(manageFilters.types)
    }

    fun onStatusesClick() {
        notifyShowStatuses(manageFilters.statuses)
    }

    fun onRoomClick() {
        showRoomsDialogFilterLiveData.postValue(true)
    }

    /**
     * Posts the current room filter, which is null when no room is chosen, so the child dialog is
     * not limited to a room.
     */
    fun onChildClick() {
        showChildsDialogFilterLiveData.postValue(roomFilter)
    }

    fun onAuthorsClick() {
        notifyShowAuthors(manageFilters.authors)
    }

    fun onKeyWorkersClick() {
        notifyShowKeyWorkers(manageFilters.keyWorkers)
    }

    /**
     * A type with key "2" also clears the author filter and resets its label to "all".
     */
    fun filterType(type: ObservationFilterItem) {
        typeFilter = type

        if (type.key == "2") defaultAuthorToAll()
    }

    private fun defaultAuthorToAll() {
        authorFilter = null
        showDefaultAuthorLiveData.postValue(
            getString(R.string.all)
        )
    }

    /**
     * These setters only store the choice; nothing reloads until applyFilter or
     * loadMoreObservations is called.
     */
    fun filterStatus(status: ObservationFilterItem) {
        statusFilter = status
    }

    fun filterAuthor(author: ObservationAuthor) {
        authorFilter = author
    }

    fun filterRoom(room: ClassModel) {
        roomFilter = room
    }

    fun filterChild(child: InstituteChild) {
        childFilter = child
    }

    fun filterKeyWorker(keyWorker: User?) {
        keyWorkerFilter = keyWorker
    }

    /**
     * Always requests page 1 with every current filter, which is why the event handlers in start
     * use it to refresh.
     */
    fun applyFilter() {
        loadObservations(
            page = 1,
            type = typeFilter?.key,
            status = statusFilter?.key,
            author = authorFilter?.id,
            keyWorker = keyWorkerFilter?.id,
            classRoom = roomFilter?.id,
            child = childFilter?.id
        )
    }

    /**
     * Keeps a mutable copy of the page, so later appends and deletions change the copy and not the
     * list passed in.
     */
    internal fun notifyObservations(observations: List<Observation>) {
        this.observations = observations.toMutableList()
        observationsLiveData.postValue(observations)
    }

    /**
     * The local list is extended as well, so a later deletion can find rows from any loaded page.
     */
    internal fun notifyMoreObservations(observations: List<Observation>) {
        moreObservationsLiveData.postValue(observations)
        this.observations.addAll(observations)
    }

    internal fun notifyMoreObservationsAvailable(moreAvailable: Boolean) {
        moreObservationsAvailableLiveData.postValue(moreAvailable)
    }

    private fun notifyShowChildren(children: List<ObservationChildView>) {
        showChildrenLiveData.postValue(children)
    }

    private fun notifyShowReviewObservation(observationId: String) {
        showObservationReviewLivedata.postValue(observationId)
    }

    private fun notifyShowObservation(newsFeedId: String) {
        showObservationLiveData.postValue(newsFeedId)
    }

    private fun notifyShowTypes(types: List<ObservationFilterItem>) {
        showTypesFilterLiveData.postValue(types)
    }

    private fun notifyShowStatuses(statuses: List<ObservationFilterItem>) {
        showStatusesFilterLiveData.postValue(statuses)
    }

    private fun notifyShowAuthors(authors: List<ObservationAuthor>) {
        showAuthorsFilterLiveData.postValue(authors)
    }

    private fun notifyShowKeyWorkers(keyWorkers: List<User>) {
        showKeyWorkersFilterLiveData.postValue(keyWorkers)
    }

    /**
     * Deletes on the server, then removes the first local row with the same id and reposts the
     * whole list with the server's message. If no row matches, the unchanged list is still
     * reposted.
     */
    fun deleteBringSpeedObservation(observationId: String) {
        setLoadingVisible(true)
        subscribeSingle(
            single = deleteObservation.getSingle(
                DeleteObservationParams(observationID = observationId)
            ),
            onSuccess = {
                setLoadingVisible(false)
                val indexToDelete = observations.firstOrNull { it.id == observationId }
                indexToDelete?.let { observations.remove(it) }
                messageLiveData.postValue(it.message)
                observationsLiveData.postValue(observations)
            },
            onError = {
                setLoadingVisible(false)
                this.notifyError(this.getErrorMessage(it), 0)
            }
        )
    }

    /**
     * A permission missing from the result map is treated as not granted, so the delete and
     * settings controls receive false.
     */
    private fun checkGrantedPermissions() {
        this.isPermissionsGranted(
            listOf("bring_up_to_speed", "manage_child_development_settings"),
            onResult = {
                this.onDeleteBringSpeedEnabledLiveData.postValue(
                    it["bring_up_to_speed"]
                        ?: false
                )

                this.onSettingsEnabledLiveData.postValue(
                    it["manage_child_development_settings"]
                        ?: false
                )
            }
        )
    }
}
