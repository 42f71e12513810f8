/*
 * Drives a child's development journey screen: it loads the journey page by page, reads
 * institution settings and user permissions to decide what may be added, edited or downloaded, and
 * runs delete and unhide requests. Results reach the screen through RxJava subjects and LiveData
 * fields rather than return values. start must run first, because it subscribes to creation and
 * update events and begins the settings check that sets the enabled flags. Those flags are later
 * read when permissions are checked after a page loads. Create, delete and unhide all end by
 * posting to refreshObservable so the screen reloads.
 */
package eu.soldebex.android.app.children.development.childjourney.presentation

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.childJourney.LoadChildJourneyParams
import com.soldebex.domain.children.development.programs.DeleteObservationParams
import com.soldebex.domain.children.observation.UnhideObservationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildJourneyDataModel
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyDataModelView
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.MenuOption
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

class ChildJourneyViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadChildJourney: BaseSingleUseCase<ChildJourneyDataModel, LoadChildJourneyParams>,
        private val childJourneyModelMapper: ModelMapper<ChildJourneyDataModel, ChildJourneyDataModelView>,
        private val dateFormatter: DateFormatter,
        private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
        private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
        private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
        private val childJourneyViewMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
        private val unhideObservation: BaseSingleUseCase<BaseResult, UnhideObservationParams>,
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Emits whether a two-year check exists, its label text, and the newsfeed id of that check.
     */
    val hasTwoYearProgressObservable = PublishSubject.create<Triple<Boolean, String, String>>()
    val showLoadMoreObservable = PublishSubject.create<Boolean>()
    /**
     * Receives true after a create, delete or unhide; an observation update passes its own flag
     * through.
     */
    val refreshObservable = MutableLiveData<Boolean>()
    val canContactAddObservationObservable = PublishSubject.create<Boolean>()
    val addEnabledObservable = MutableLiveData<Boolean>()
    val addOptionsObservable = MutableLiveData<List<MenuOption>>()
    val canViewSummary = MutableLiveData<Boolean>()
    val messageObservable = PublishSubject.create<String>()
    /**
     * Only page 1 is emitted here, so the list is replaced; later pages go to loadMoreObservable
     * and are appended.
     */
    val firstLoadObservable = PublishSubject.create<ChildJourneyDataModelView>()
    val loadMoreObservable = PublishSubject.create<ChildJourneyDataModelView>()
    val openEditAssessmentDialog = MutableLiveData<ChildJourneyModel>()
    val openEditObservation = MutableLiveData<ChildJourneyModel>()
    val openEditTwoYearAssessmentDialog = MutableLiveData<ChildJourneyModel>()
    /**
     * Holds only the status-event subscriptions made in start.
     */
    val compositeDisposable = CompositeDisposable()
    val currentPageObservable = PublishSubject.create<Int>()
    val showEmptyStateObservable = PublishSubject.create<Boolean>()
    val twoYearsDetailsObservable = PublishSubject.create<Boolean>()
    val canEditDeleteObservationPostObservable = PublishSubject.create<Boolean>()
    val canDownloadMediaLiveData = MutableLiveData<Boolean>()
    val showTwoYearsProgressHeader = MutableLiveData<Boolean>()
    val onShowUnhideObservationClicked = MutableLiveData<Pair<String, ChildJourneyModelView>>()
    val onUnhideObservationLiveData = MutableLiveData<String>()

    /**
     * Its institutionId is sent with every load and delete request, so it must be set before those
     * calls.
     */
    var childModelView: ChildModelView = ChildModelView()
    /**
     * Set asynchronously in start once the current institute is known, so it stays false until
     * then.
     */
    var isHdlh = false
    var canDeleteObservationPost = false
    var canEditObservation = false
    var showAgeBandEnabled = true
    var twoYearsEnabled = false
    var assessmentsEnabled = false
    var isContactUser = false
    var journeyHiddenFromParent = false

    override fun start(args: Map<String, Any>) {
        checkChildDevelopmentSettings()
        // Clearing before adding keeps a repeated start from stacking duplicate event handlers.
        compositeDisposable.clear()
        compositeDisposable.add(childDevelopmentStatusObservable.subscribeOnAssessmentCreated {
            messageObservable.onNext(it)
            refreshObservable.postValue(true)
        })
        compositeDisposable.add(childDevelopmentStatusObservable.subscribeOnTwoYearAssessmentCreated {
            messageObservable.onNext(it)
            refreshObservable.postValue(true)
        })
        compositeDisposable.add(childDevelopmentStatusObservable.subscribeOnObservationCreated {
            messageObservable.onNext(it)
            refreshObservable.postValue(true)
        })
        compositeDisposable.add(childDevelopmentStatusObservable.subscribeOnObservationUpdated {
            refreshObservable.postValue(it)
        })
        // Each of these curricula is handled as HDLH
        getCurrentInstitute {
            // A missing institute or curriculum falls to the else branch and gives false.
            isHdlh = when (it?.curriculum?.code) {
                "hdlh_system" -> true
                "ecec_system" -> true
                "fpkg_system" -> true
                "lpfo_system" -> true
                else -> false
            }
        }
    }

    private fun checkChildDevelopmentSettings() {
        // The settings requests run only after the logged-in user arrives, because the settings
        // result needs that user.
        getLoggedInUser().subscribeBy(onError = { notifyError(it.getErrorMessage(), 0) }) { user ->
            isContactUser = user.isContact
            isSettingsGranted(
                    "child_development_setting",
                    listOf("is_assessments_inactive", "is_two_years_inactive", "is_age_band_hidden_from_parents", "is_journey_hidden_from_parents"),
                    checkChildDevelopmentSettingsResult(user)
            )
            // Media settings are requested separately, so their result can arrive before or after
            // the development settings.
            isSettingsGranted("media_settings", listOf("save_media"), checkChildDevelopmentSettingsMediaResult())
        }
    }

    /**
     * Returns a callback instead of handling the map directly, which lets the user be captured for
     * use inside it.
     */
    private fun checkChildDevelopmentSettingsResult(user: User) = { settings: Map<String, Boolean> ->
        val it = listOf("is_assessments_inactive", "is_two_years_inactive", "is_age_band_hidden_from_parents",
                "is_journey_hidden_from_parents").map { key -> settings[key]?.toString() }
        if (it.first() != null && it[1] != null && it[2] != null && it[3] != null) {
            twoYearsEnabled = it.elementAt(0).toBoolean() && !it.elementAt(1).toBoolean()
            showAgeBandEnabled = !it.elementAt(2).toBoolean()
            assessmentsEnabled = !it.elementAt(0).toBoolean()
            journeyHiddenFromParent = it.elementAt(3).toBoolean()
            // The list takes these flags on this signal, which the permissions send as well.
            canEditDeleteObservationPostObservable.onNext(true)
            // A parent always gets the signal; anyone else gets it only when assessments are
            // disabled.
            if (user.isParent || !assessmentsEnabled) {
                canContactAddObservationObservable.onNext(true)
            }
            // Staff pick what to add from the add button's popup: an observation, and the
            // assessment kinds that are enabled.
            if (!user.isContact) addOptionsObservable.postValue(listOfNotNull(
                    MenuOption(OPTION_OBSERVATION, getString(R.string.observation)),
                    MenuOption(OPTION_ASSESSMENT, getString(R.string.assessment)).takeIf { assessmentsEnabled },
                    MenuOption(OPTION_TWO_YEARS_ASSESSMENT, getString(R.string.two_year_assessment)).takeIf { twoYearsEnabled }))
        }

    }

    /**
     * Posts a value only when the save_media key is present; otherwise canDownloadMediaLiveData
     * keeps its previous value.
     */
    private fun checkChildDevelopmentSettingsMediaResult() = { settings: Map<String, Boolean> ->
        val it = listOf(settings["save_media"]?.toString())
        if (it.isNotEmpty() && it.first() != null) {
            canDownloadMediaLiveData.postValue(it.first().toBoolean())
        }
        Unit
    }

    /**
     * pageNumber is passed straight to the use case, and the response's currentPage, not
     * pageNumber, decides where the result goes.
     */
    fun loadChildJourney(childID: String, pageNumber: Int) {
        setLoadingVisible(true)
        subscribeSingle(loadChildJourney.getSingle(LoadChildJourneyParams(
                childID,
                childModelView.institutionId,
                pageNumber)), {
            setLoadingVisible(false)
            val model = it.mapFromWith(childJourneyModelMapper)
            // For example, page 2 of 3 shows the load-more control, while page 3 of 3 hides it.
            showLoadMoreObservable.onNext(it.currentPage < it.lastPage)
            currentPageObservable.onNext(it.currentPage)
            // The empty state is decided only on page 1, so a later empty page never shows it.
            if (it.currentPage == 1) {
                firstLoadObservable.onNext(model)
                showEmptyStateObservable.onNext(model.childJourneyModelList.isEmpty())
            } else
                loadMoreObservable.onNext(model)
            // An existing check gives a label like "author name - formatted date"; without one,
            // the no-progress text is used.
            val twoYearsCheck = if (it.twoYearsCheck.has)
                "${it.twoYearsCheck.twoYearsAuthor.fullName} - ${dateFormatter.formatToChildDevelopmentFormant(it.twoYearsCheck.date)}"
            else
                getString(R.string.no_two_year_progress_yet)
            hasTwoYearProgressObservable.onNext(Triple(it.twoYearsCheck.has, twoYearsCheck, it.twoYearsCheck.newsfeed.id))
            // Details are offered only when a check exists and its status is exactly "published".
            twoYearsDetailsObservable.onNext(it.twoYearsCheck.has && it.twoYearsCheck.status == "published")
            // Permissions are checked again after each page because the two-year header depends on
            // this response.
            checkPermissions(childID, it.twoYearsCheck.has)
        }, {
            setLoadingVisible(false)
            notifyError(it.getErrorMessage(), 0)
        })
    }


    fun checkPermissions(childId: String, hasTwoYearsCheck: Boolean) {
        // The user is fetched only after the settings arrive; an error in either step is reported
        // and nothing is posted.
        checkIfSettingsEnabled().subscribeBy(onError = { notifyError(it.getErrorMessage(), 0) }) {
            sessionManager.getLoggedInUser().subscribeBy(onError = { error -> notifyError(error.getErrorMessage(), 0) }, onSuccess = checkPermissionsUserResult(it, hasTwoYearsCheck))
        }
    }

    /**
     * A missing key counts as false, so a contact whose settings lack it cannot add, while staff
     * always can.
     */
    private fun checkPermissionsUserResult(settings: Map<String, Boolean>, hasTwoYearsCheck: Boolean) = { user: User ->
        val contactsCanAdd = settings["enable_adding_observations_for_contacts"] ?: false
        addEnabledObservable.postValue(!user.isContact || contactsCanAdd)
        canViewSummary.postValue(!user.isContact)
        showTwoYearsProgressHeader.postValue(twoYearsEnabled && hasTwoYearsCheck)
    }

    private fun checkIfSettingsEnabled(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(CheckSettingsEnabledParams(mapOf(
                "child_development_setting" to listOf("enable_adding_observations_for_contacts")
        )))
    }

    /**
     * Only the three option types open an editor; any other type posts nothing.
     */
    fun onItemEditClicked(journeyModel: ChildJourneyModelView, position: Int) {
        val model = journeyModel.mapToWith(childJourneyViewMapper)
        when (model.type) {
            OPTION_TWO_YEARS_ASSESSMENT -> openEditTwoYearAssessmentDialog.postValue(model)
            OPTION_OBSERVATION -> openEditObservation.postValue(model)
            OPTION_ASSESSMENT -> openEditAssessmentDialog.postValue(model)
        }
    }


    @SuppressLint("CheckResult")
    fun deleteObservation(observationID: String) {
        setLoadingVisible(true)
        // The success message is shown and the list refreshed only after the server confirms the
        // deletion.
        subscribeSingle(deleteObservation.getSingle(DeleteObservationParams(observationID, childModelView.institutionId)), {
            setLoadingVisible(false)
            messageObservable.onNext(it.message)
            refreshObservable.postValue(true)
        }, {
            setLoadingVisible(false)
            notifyError(it.getErrorMessage(), 0)
        })
    }

    @SuppressLint("CheckResult")
    fun loadPermissions() {
        // A permission missing from the result counts as not granted.
        isPermissionsGranted(listOf("edit_observation", "delete_observation"
        )) {
            canDeleteObservationPost = it["delete_observation"] ?: false
            canEditObservation = it["edit_observation"] ?: false
            canEditDeleteObservationPostObservable.onNext(true)
        }
    }

    fun onUnhideObservationClicked(item: ChildJourneyModelView) {
        // Any type other than the two assessment kinds is labelled as an observation.
        val type = when (item.type) {
            OPTION_TWO_YEARS_ASSESSMENT -> getString(R.string.two_year_assessment)
            OPTION_ASSESSMENT -> getString(R.string.assessment)
            else -> getString(R.string.observation)
        }
        // The confirmation text is built by putting the item's type label into the
        // {{observationType}} placeholder, and the item is sent with it for the confirm step.
        onShowUnhideObservationClicked.postValue(
                Pair(replacePlaceHolderWithText(getString(R.string.unhide_observation), "{{observationType}}",
                        type), item))
    }

    fun unhideObservation(item: ChildJourneyModelView) {
        setLoadingVisible(true)
        subscribeSingle(unhideObservation.getSingle(UnhideObservationParams(
                item.id
        )), {
            setLoadingVisible(false)
            onUnhideObservationLiveData.postValue(it.message)
            refreshObservable.postValue(true)
        }, {
            setLoadingVisible(false)
            // Unlike the other requests, this failure goes to notifyErrorObserver rather than
            // notifyError.
            notifyErrorObserver(it.getErrorMessage(), 0)
        })
    }


    /**
     * Holds the same dependencies as the view model so it can be built through ViewModelProvider.
     */
    class ChildJourneyViewModelFactory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val loadChildJourney: BaseSingleUseCase<ChildJourneyDataModel, LoadChildJourneyParams>,
            private val childJourneyModelMapper: ModelMapper<ChildJourneyDataModel, ChildJourneyDataModelView>,
            private val dateFormatter: DateFormatter,
            private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
            private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
            private val deleteObservation: BaseSingleUseCase<BaseResult, DeleteObservationParams>,
            private val childJouranyMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
            private val unhideObservation: BaseSingleUseCase<BaseResult, UnhideObservationParams>,

            ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The cast to T is unchecked; it is sound because the class was just checked as
            // assignable from this view model.
            if (modelClass.isAssignableFrom(ChildJourneyViewModel::class.java)) {
                return ChildJourneyViewModel(application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadChildJourney,
                        childJourneyModelMapper,
                        dateFormatter,
                        checkSettingsEnabled,
                        childDevelopmentStatusObservable,
                        deleteObservation,
                        childJouranyMapper,
                        unhideObservation
                ) as T
            }
            // Any other requested class is rejected rather than built.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {
        /**
         * These strings are compared with item types and also serve as the add menu option ids, so
         * the two must match.
         */
        const val OPTION_TWO_YEARS_ASSESSMENT = "two-years-assessment"
        const val OPTION_ASSESSMENT = "assessment"
        const val OPTION_OBSERVATION = "observation"
    }

}
