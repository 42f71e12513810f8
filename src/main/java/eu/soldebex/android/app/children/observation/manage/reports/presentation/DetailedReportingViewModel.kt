/*
 * Holds the filter settings for a child development report screen and exposes them to the UI as
 * LiveData. `start` subscribes to the current institute, which sets the curriculum flag and loads
 * the key workers. It also subscribes to author, room, child and reset events from the shared
 * filter-state observable. Each UI callback writes into the single mutable
 * `childDevelopmentReportsFilter` and posts display text. `buildShowAndProgressTypesData` must run
 * before `onShowSelected` can pick the age-band option, because that path reads
 * `progressTypeList.first()`. All `start` subscriptions are cleared in `onCleared`.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.children.development.filter.IChildDevelopmentFilterStateObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter.ProgressType
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter.ShowType
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Gender
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.entities.ReportProgressTypes
import com.soldebex.domain.entities.ReportShows
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.currentDate
import eu.soldebex.core.domain.date.getDateInPast
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class DetailedReportingViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutionKeyWorkers: SingleUseCase<List<User>>,
    private val dateFormatter: DateFormatter,
    private val childDevelopmentFilterStateObservable: IChildDevelopmentFilterStateObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Kept index-aligned with the names posted to `keyWorkersLoadedLiveData`, so a spinner
     * position maps straight back to a `User`. When the list is non-empty, index 0 is the "all"
     * placeholder.
     */
    private val keyWorkersList = mutableListOf<User>()
    val keyWorkersLoadedLiveData = MutableLiveData<List<String>>()
    /**
     * One filter instance is mutated in place by every handler. Readers see the latest selections
     * rather than a snapshot.
     */
    val childDevelopmentReportsFilter = ChildDevelopmentReportsFilter()
    val fromDateObservable: MutableLiveData<String> = MutableLiveData()
    val toDateObservable: MutableLiveData<String> = MutableLiveData()
    val showProgressTypeObservable: MutableLiveData<Boolean> = MutableLiveData()
    val showFromDateObservable = MutableLiveData<Boolean>()
    val showToDateObservable = MutableLiveData<Boolean>()
    val dateTextObservable = MutableLiveData<String>()
    /**
     * These three lists stay empty until `buildShowAndProgressTypesData` is called.
     */
    var showsList: List<ReportShows> = emptyList()
    var progressTypeList: List<ReportProgressTypes> = emptyList()
    var gendersList: List<Gender> = emptyList()
    val showTextObservable = MutableLiveData<String>()
    val progressTypeTextObservable = MutableLiveData<String>()
    val genderTextObservable = MutableLiveData<String>()
    val isHdlhLiveData = MutableLiveData<Boolean>()
    /**
     * These hold the selected objects, while the filter holds only their ids. Both are set
     * together in the `filter*` methods and cleared together on reset.
     */
    var authorFilter: ObservationAuthor? = null
    var roomFilter: ClassModel? = null
    var childFilter: InstituteChild? = null
    /**
     * True only when the institute's curriculum code is one of the four listed codes. A null
     * curriculum makes every comparison false.
     */
    var isHDLH: Boolean = false

    private val compositeDisposable = CompositeDisposable()
    /**
     * Each pair is a `FILTER_TYPE` value and the label to show for that filter. One post can
     * update several filters at once.
     */
    val onFilterUpdatedLiveData = MutableLiveData<List<Pair<Int, String>>>()

    /**
     * These ints serve both as the reset event key in `start` and as the first element of the
     * pairs in `onFilterUpdatedLiveData`.
     */
    object FILTER_TYPE {
        const val AUTHOR = 1
        const val ROOM = 2
        const val CHILD = 3
    }

    override fun start(args: Map<String, Any>) {
        // Runs again on every institute emission. Each one recomputes the flag and reloads the key
        // workers for that institute id.
        compositeDisposable.add(sessionManager.currentInstitute.subscribeBy(onError = { throwable ->
            notifyError(getErrorMessage(throwable), 0)
        }) { institute ->
            isHDLH = institute.curriculum?.code == "hdlh_system" ||
                institute.curriculum?.code == "ecec_system" ||
                institute.curriculum?.code == "fpkg_system" ||
                institute.curriculum?.code == "lpfo_system"
            getInstituteKeyWorkers(institute.id)
            isHdlhLiveData.postValue(isHDLH)
        })
        compositeDisposable.add(childDevelopmentFilterStateObservable.subscribeOnAuthorSelected {
            filterAuthor(it)
            onFilterUpdatedLiveData.postValue(listOf(FILTER_TYPE.AUTHOR to it.name))
        })
        // A room change drops any chosen child. `filterRoom` empties the child ids, this handler
        // clears `childFilter`, and the posted list resets the child label to the generic "child"
        // text next to the new room name.
        compositeDisposable.add(childDevelopmentFilterStateObservable.subscribeOnRoomSelected {
            filterRoom(it)
            childFilter = null
            onFilterUpdatedLiveData.postValue(
                listOf(
                    FILTER_TYPE.CHILD to getString(R.string.child),
                    FILTER_TYPE.ROOM to it.name
                )
            )
        })
        compositeDisposable.add(childDevelopmentFilterStateObservable.subscribeOnChildSelected {
            filterChild(it)
            onFilterUpdatedLiveData.postValue(listOf(FILTER_TYPE.CHILD to it.fullName))
        })
        // An int that matches none of the three types changes no state. It still posts the "all"
        // label for that int.
        compositeDisposable.add(childDevelopmentFilterStateObservable.subscribeOnFilterReset {
            when (it) {
                FILTER_TYPE.AUTHOR -> {
                    authorFilter = null
                    childDevelopmentReportsFilter.author = emptyList()
                }

                FILTER_TYPE.ROOM -> {
                    roomFilter = null
                    childDevelopmentReportsFilter.classRoom = emptyList()
                }

                FILTER_TYPE.CHILD -> {
                    childFilter = null
                    childDevelopmentReportsFilter.childs = emptyList()
                }
            }

            onFilterUpdatedLiveData.postValue(listOf(it to getString(R.string.all)))
        })
    }

    /**
     * Clearing disposes the subscriptions added in `start` before the base cleanup runs.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun buildShowAndProgressTypesData() {
        showsList = buildShowsList()
        progressTypeList = buildProgressTypeList()
        gendersList = buildGenderList()
    }

    private fun getInstituteKeyWorkers(instituteID: String) {
        setLoadingVisible(true)
        // On success the list is rebuilt. The placeholder goes in only when results exist, so an
        // empty result posts an empty name list with no "all" entry. Loading is hidden on both
        // success and error.
        subscribeSingle(
            loadInstitutionKeyWorkers.getSingle(
                Params("institutions_id" to instituteID)
            ),
            onSuccess = {
                keyWorkersList.clear()
                keyWorkersList.addAll(it)
                if (keyWorkersList.isNotEmpty()) {
                    // Placeholder entry at position 0 stands for "all key workers"
                    keyWorkersList.add(0, User(id = "-1", fullName = getString(R.string.all)))
                }
                keyWorkersLoadedLiveData.postValue(keyWorkersList.map { keyWorker -> keyWorker.fullName })
                setLoadingVisible(false)
            }, onError = { throwable ->
                setLoadingVisible(false)
                notifyError(getErrorMessage(throwable), 0)
            }
        )
    }

    /**
     * Position 0 means no key-worker restriction. Any other position indexes the list that
     * includes the placeholder, so position 2 selects the second real worker. The position must
     * come from the posted names.
     */
    fun onKeyWorkerSelected(position: Int) {
        childDevelopmentReportsFilter.keyWorker =
            if (position == 0) emptyList() else listOf(keyWorkersList[position].id)
    }

    fun onGenderSelected(gender: Gender) {
        childDevelopmentReportsFilter.gender = gender.genderInputValue
        genderTextObservable.postValue(gender.genderValue)
    }

    /**
     * The raw Long goes into the filter, and the formatted text goes to the label.
     */
    fun onFromDateSelected(value: Long) {
        fromDateObservable.postValue(dateFormatter.formatToChildDevelopmentFormant(value))
        childDevelopmentReportsFilter.fromDate = value
    }

    fun onToDateSelected(value: Long) {
        toDateObservable.postValue(dateFormatter.formatToChildDevelopmentFormant(value))
        childDevelopmentReportsFilter.toDate = value
    }

    /**
     * Sets the date label, whether the to-date field shows, and a default from-date for the chosen
     * type. Only `COMPARE_PROGRESS` has `hasToDate` true. An existing `toDate` is left unchanged.
     */
    fun onProgressAsTypeSelected(progressType: ReportProgressTypes) {
        childDevelopmentReportsFilter.progressType = progressType.progressType
        dateTextObservable.postValue(getString(progressType.titleTextResID))
        showToDateObservable.postValue(progressType.hasToDate)
        progressTypeTextObservable.postValue(progressType.progressTypeTextValue)
        when (progressType.progressType) {
            ChildDevelopmentReportsFilter.ProgressType.PROGRESS_AS_OF -> {
                fromDateObservable.postValue(dateFormatter.formatToChildDevelopmentFormant(now()))
                childDevelopmentReportsFilter.fromDate = now()
            }

            ChildDevelopmentReportsFilter.ProgressType.COMPARE_PROGRESS -> {
                // The posted text and the stored value come from two separate
                // `getDateInPast(currentDate(), 4)` calls.
                fromDateObservable.postValue(
                    dateFormatter.formatToChildDevelopmentFormant(
                        getDateInPast(currentDate(), 4)
                    )
                )
                childDevelopmentReportsFilter.fromDate = getDateInPast(currentDate(), 4)
            }

            ChildDevelopmentReportsFilter.ProgressType.COMPARE_BASELINE -> {
                fromDateObservable.postValue(dateFormatter.formatToChildDevelopmentFormant(now()))
                childDevelopmentReportsFilter.fromDate = now()
            }
        }
    }

    /**
     * Picking a show type always hides the to-date first.
     */
    fun onShowSelected(reportShow: ReportShows) {
        childDevelopmentReportsFilter.showType = reportShow.showType
        showToDateObservable.postValue(false)
        showProgressTypeObservable.postValue(reportShow.hasProgressTypes)
        showTextObservable.postValue(reportShow.showTextValue)
        when (reportShow.showType) {
            // Only the label changes here, so any from-date chosen earlier is kept.
            ChildDevelopmentReportsFilter.ShowType.DETAILED_PERCENTAGE -> {
                dateTextObservable.postValue(getString(R.string.progress_as_of))
            }

            // `progressTypeList.first()` is `PROGRESS_AS_OF` by build order. It throws
            // `NoSuchElementException` if the lists were never built. It posts hide-to-date again
            // and resets the from-date to `now()`.
            ChildDevelopmentReportsFilter.ShowType.OVERALL_AGE_BAND -> {
                onProgressAsTypeSelected(progressTypeList.first())
            }
        }
    }

    /**
     * -1L marks an unset date. In that case the picker opens at `now()` instead.
     */
    fun getSelectedProgressDate(): Long {
        return if (childDevelopmentReportsFilter.fromDate == -1L) now() else
            childDevelopmentReportsFilter.fromDate
    }

    fun getSelectedToDate(): Long {
        return if (childDevelopmentReportsFilter.toDate == -1L) now() else
            childDevelopmentReportsFilter.toDate
    }

    /**
     * The third argument (`hasProgressTypes`) is true only for the age-band option, which drives
     * `showProgressTypeObservable`.
     */
    private fun buildShowsList(): List<ReportShows> {
        return listOf(
            ReportShows(getString(R.string.detailed_percentage), ShowType.DETAILED_PERCENTAGE, false),
            ReportShows(getString(R.string.over_all_for_age_band), ShowType.OVERALL_AGE_BAND, true)
        )
    }

    /**
     * The third argument is `hasToDate` and the fourth is the string resource for the date label.
     * For example, `COMPARE_PROGRESS` shows both dates under the "from" label.
     */
    private fun buildProgressTypeList(): List<ReportProgressTypes> {
        return listOf(
            ReportProgressTypes(
                getString(R.string.progress_as_of),
                ProgressType.PROGRESS_AS_OF,
                false,
                R.string.as_of
            ),
            ReportProgressTypes(
                getString(R.string.compare_progress),
                ProgressType.COMPARE_PROGRESS,
                true,
                R.string.from
            ),
            ReportProgressTypes(
                getString(R.string.compare_baseline),
                ProgressType.COMPARE_BASELINE,
                false,
                R.string.progress_as_of
            )
        )
    }

    /**
     * The first entry is the "all" choice, with an empty input value. The other two take their
     * input values from string resources.
     */
    private fun buildGenderList(): List<Gender> {
        return listOf(
            Gender(
                getString(R.string.all),
                ""
            ),
            Gender(
                getString(R.string.male),
                getString(R.string.male_input)
            ),
            Gender(
                getString(R.string.female),
                getString(R.string.female_input)
            )
        )
    }

    fun filterAuthor(author: ObservationAuthor) {
        authorFilter = author
        childDevelopmentReportsFilter.author = listOf(author.id)
    }

    /**
     * Only the child ids are cleared here, not `childFilter`. The room-selected handler in `start`
     * clears that separately.
     */
    fun filterRoom(room: ClassModel) {
        roomFilter = room
        childDevelopmentReportsFilter.classRoom = listOf(room.id)
        childDevelopmentReportsFilter.childs = emptyList()
    }

    fun filterChild(child: InstituteChild) {
        childFilter = child
        childDevelopmentReportsFilter.childs = listOf(child.id)
    }

    /**
     * Passes the same dependencies straight into the view model constructor.
     */
    class DetailedReportingViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInstituteKeyWorkers: SingleUseCase<List<User>>,
        private val dateFormatter: DateFormatter,
        private val childDevelopmentFilterStateObservable: IChildDevelopmentFilterStateObservable
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The unchecked cast to `T` is reached only after this assignability check.
            if (modelClass.isAssignableFrom(DetailedReportingViewModel::class.java)) {
                return DetailedReportingViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadInstituteKeyWorkers,
                    dateFormatter,
                    childDevelopmentFilterStateObservable
                ) as T
            }
            // Any model class other than `DetailedReportingViewModel` is rejected.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
