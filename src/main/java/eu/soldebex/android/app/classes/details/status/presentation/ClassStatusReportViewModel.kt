/*
 * Drives check-in from a class status report screen for the currently selected children and staff.
 * `start` subscribes to local status updates and loads the institution name, and `onCleared`
 * releases that subscription. `preCheckInSurveysCheck` runs first. When the surveys app is enabled
 * it posts survey details, and otherwise it goes straight to `checkVacationsOverLapping`. That
 * check either posts the selection to `checkInLiveData` or posts overlapping vacations so the view
 * can call `cancelVacation`, which then posts the same selection. `selectedChildren` and
 * `selectedStaff` must be set before these calls, since all of them read those lists.
 */
package eu.soldebex.android.app.classes.details.status.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.CheckVacationsOverLapping
import com.soldebex.domain.status.IStatusUpdatedObservable
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable

class ClassStatusReportViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
    private val statusUpdatedObservable: IStatusUpdatedObservable,
    private val preCheckinSurveyUseCase: BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>

    ) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Kept so `start` can drop an earlier subscription before making a new one, and so `onCleared`
     * can dispose it; repeated `start` calls therefore never stack up duplicate notifications.
     */
    private var statusUpdatedObservableDisposable: Disposable? = null
    var selectedChildren: List<ClassChild> = listOf()
    var selectedStaff: List<ClassStaff> = listOf()
    /**
     * Holds comma-separated full names, then children's vacation IDs, then staff vacation IDs; the
     * last two are in the form `cancelVacation` expects.
     */
    val vacationOverlappingLiveData: MutableLiveData<Triple<String, String, String>> = MutableLiveData()
    /**
     * Receives `toList` copies of the selection, so later reassignment or edits of the selected
     * lists do not alter a value already posted.
     */
    val checkInLiveData: MutableLiveData<Pair<List<ClassChild>, List<ClassStaff>>> = MutableLiveData()
    /**
     * The first value is the `isAuthorized` flag from the survey response, and the second is the
     * list of surveys found.
     */
    val onSurveyDetailsFetched: MutableLiveData<Pair<Boolean,List<SurveyDetailsModel>>> = MutableLiveData()
    var institutionName: String = ""
    val notifyStatusUpdatedLiveData = MutableLiveData<Boolean>()

    override fun start(args: Map<String, Any>) {
        statusUpdatedObservableDisposable?.dispose()
        statusUpdatedObservableDisposable = statusUpdatedObservable.subscribeStatusUpdatedLocally {
            // `postValue` lets the callback deliver the update from whatever thread it runs on.
            notifyStatusUpdatedLiveData.postValue(true)
        }
        // `institutionName` stays empty until this lookup returns.
        getCurrentInstitute {
            institutionName = it.name
        }
    }

    override fun onCleared() {
        statusUpdatedObservableDisposable?.dispose()
        statusUpdatedObservableDisposable = null
        super.onCleared()
    }

    fun preCheckInSurveysCheck(){
        /**
         * Only run the pre-check-in survey check when the surveys app is enabled
         */
        isSettingsGranted("enabled_apps", listOf("surveys")){ features->
            val isEnabled = features["surveys"] ?: false
            // A missing "surveys" entry counts as disabled.
            if(isEnabled){
                // Children's recipient IDs come before staff IDs, so two children and one staff
                // member give a three-entry list.
                val selectedUsers = arrayListOf<String>()
                selectedUsers.addAll(selectedChildren.map { it.recipientId })
                selectedUsers.addAll(selectedStaff.map { it.recipientId })
                val checkSurveyUseCase = preCheckinSurveyUseCase.getSingle(CheckSurveyWithCheckInParams(selectedUsers))
                // Loading is switched off again on both the success and the error path below.
                setLoadingVisible(true)

                subscribeSingle(checkSurveyUseCase,{surveyDetails->
                    setLoadingVisible(false)
                    /**
                     * post the surveys fetched for the selected users
                     */
                    onSurveyDetailsFetched.postValue(Pair(surveyDetails.isAuthorized,surveyDetails.surveys))
                },{
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
            }else{
                /**
                 * Surveys app not enabled: check vacation overlapping directly
                 */
                checkVacationsOverLapping()
            }

        }
    }


    fun checkVacationsOverLapping() {
        setLoadingVisible(true)
        // Both date bounds are `now()`, so the request only asks about vacations that cover the
        // current moment.
        subscribeSingle(checkVacationsLapping.getSingle(Params("check_over_lapping_request" to CheckVacationsOverLapping.buildCheckOverLappingRequest(selectedChildren.map { it.id }.toWithoutSpaceCommaSeparated(), selectedStaff.map { it.id }.toWithoutSpaceCommaSeparated(), now(), now()))), {
            setLoadingVisible(false)
            // An empty result on both sides means nobody is on vacation, so check-in proceeds
            // directly with copies of the selection.
            if (it.children.isEmpty() && it.employees.isEmpty()) checkInLiveData.postValue(Pair(selectedChildren.toList(), selectedStaff.toList())) else {
                // Names are listed together so one message can cover children and staff alike.
                val usersNames = getUsersNames(it)
                val childrenIds = it.children.map { it.vacationID }.toWithoutSpaceCommaSeparated()
                val staffIds = it.employees.map { it.vacationID }.toWithoutSpaceCommaSeparated()
                vacationOverlappingLiveData.postValue(Triple(usersNames, childrenIds, staffIds))
            }
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Each argument is the comma-separated ID string posted in `vacationOverlappingLiveData`; for
     * example, "4,9" is split into ["4", "9"].
     */
    fun cancelVacation(childrenVacationIDs: String, staffVacationIDs: String) {
        setLoadingVisible(true)
        // Empty strings are mapped to empty lists because `"".split(",")` yields a single blank
        // entry, which would otherwise be sent as an ID.
        subscribeSingle(cancelChildVacation.getSingle(CancelVacationParams(CancelVacation.buildMultiDeleteVacationRequest(if (childrenVacationIDs.isNotEmpty()) childrenVacationIDs.split(",") else listOf(), if (staffVacationIDs.isNotEmpty()) staffVacationIDs.split(",") else listOf()))), {
            setLoadingVisible(false)
            // After a successful cancellation the same selection is posted as on the no-overlap
            // path, so the view continues to check-in.
            checkInLiveData.postValue(Pair(selectedChildren.toList(), selectedStaff.toList()))
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Children's names come before employees' names in the joined string.
     */
    private fun getUsersNames(vacationOverlapping: VacationsOverlappingModel): String = vacationOverlapping.children.plus(vacationOverlapping.employees).map { it.fullName }.toCommaSeparated()

    /**
     * Translates report keys into the local constants below; several differ, for example
     * "diaper_change" becomes "toilet" and "ouch_report" becomes "ouch". Unknown keys return an
     * empty string.
     */
    fun mapKey(key: String): String {
        return when (key) {
            "vacation" -> REPORT_VACATION
            "diaper_change" -> REPORT_TOILET
            "bus" -> REPORT_BUS
            "mood" -> REPORT_MOOD
            "sick" -> REPORT_SICK
            "trip" -> REPORT_TRIP
            "meals" -> REPORT_MEAL
            "advanced_meals" -> REPORT_ADVANCED_MEAL
            "sleep" -> REPORT_SLEEP
            "check_out" -> REPORT_CHECK_OUT
            "ouch_report" -> REPORT_OUCH
            "meeting" -> REPORT_MEETING
            "wake_up" -> REPORT_WAKE_UP
            "child_sick" -> REPORT_HAS_CHILD_SICK
            "check_in" -> REPORT_CHECK_IN
            else -> ""
        }
    }

    /**
     * Report type identifiers returned by `mapKey`.
     */
    companion object {
        const val REPORT_VACATION = "vacation"
        const val REPORT_TOILET = "toilet"
        const val REPORT_BUS = "bus"
        const val REPORT_MOOD = "moode"
        const val REPORT_SICK = "sick"
        const val REPORT_TRIP = "trip"
        const val REPORT_MEAL = "meal"
        const val REPORT_ADVANCED_MEAL = "advanced_meal"
        const val REPORT_SLEEP = "sleep"
        const val REPORT_CHECK_OUT = "check_out"
        const val REPORT_OUCH = "ouch"
        const val REPORT_MEETING = "meeting"
        const val REPORT_WAKE_UP = "wake_up"
        const val REPORT_HAS_CHILD_SICK = "has_child_sick"
        const val REPORT_CHECK_IN = "check_in"
    }
}
