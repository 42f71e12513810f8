/*
 * Records check-in and check-out of children and staff from a screen, and reports each outcome
 * through LiveData fields that the view observes. For contact users, check-in goes through a use
 * case and waits for the server's reply. For every other check-in, and for every check-out, the
 * new status is written to a local JSON file and published at once, and a one-time WorkManager job
 * carries the request to the server. Alongside this, the view can ask whether the institute
 * requires location, check the device position, and find vacations that overlap the current
 * moment, cancelling them if needed.
 */
package eu.soldebex.android.app.children.report

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.CompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.UserVacationModelResponse
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.entities.exceptions.LocationOutOfRangeException
import com.soldebex.domain.entities.exceptions.MissingInstitueLocationInfoException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.UserDoesNotExistException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.CheckInOutParams
import com.soldebex.domain.status.CheckVacationsOverLapping
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.workers.StatusCheckInWorker
import eu.soldebex.android.app.common.workers.StatusCheckOutWorker
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString

import io.ably.lib.util.Serialisation
import io.reactivex.rxkotlin.subscribeBy

/**
 * Receives use cases, a mapper, the status publisher and a file helper from Factory; loading
 * state, error reporting and the logged-in user come from BaseViewModel.
 */
class CheckInOutViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val childCheckIn: SingleUseCase<String>,
    private val childCheckOut: SingleUseCase<String>,
    private val checkUserLocation: CompletableUseCase,
    private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
    private val pickUpInfoModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>,
    private val checkInstituteLocationSettings: CompletableUseCase,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Carries the server's message after a contact user's check-in succeeds.
     */
    val parentChildCheckInOutSuccessObservable = MutableLiveData<String>()
    /**
     * Posted true once the status has been saved and published locally, before the background job
     * has reached the server.
     */
    val childCheckInOutSuccessObservable = MutableLiveData<Boolean>()
    /**
     * Receives the location-specific error texts from checkUserLocation; other errors go through
     * notifyErrorObserver.
     */
    val childCheckInOutErrorObservable = MutableLiveData<String>()
    val pickUpRequiredError = MutableLiveData<Boolean>()
    /**
     * True when the institute location settings check completes and the logged-in user loads;
     * false when that check fails.
     */
    val userLocationRequiredObservable = MutableLiveData<Boolean>()
    val checkUserLocationSuccessObservable = MutableLiveData<Boolean>()
    /**
     * Holds the children's names, the child vacation IDs and the staff vacation IDs, each list
     * joined by commas.
     */
    val vacationOverlappingObservable = MutableLiveData<Triple<String, String, String>>()
    val noVacationOverlappingObservable = MutableLiveData<Boolean>()

    /**
     * Filled from the start arguments under STAFF_IDS.
     */
    private var staffIDs: Array<String> = emptyArray()

    override fun start(args: Map<String, Any>) {
        // The cast is unchecked, so a missing key or a value that is not a string array throws
        // here.
        staffIDs = args[STAFF_IDS] as Array<String>
        checkInstituteLocationSettings()
    }

    /**
     * Checks in by one of two paths, chosen by whether the logged-in user is a contact; the pickup
     * view model is mapped to its domain model only when it is given.
     */
    fun checkIn(
        childrenIds: List<String>,
        staffIds: List<String>,
        latitude: Double,
        longitude: Double,
        isPickUpRequired: Boolean = false,
        pickUpInfo: ChildPickupModelView? = null
    ) {
        // If the user cannot be loaded, only an error is reported and nothing is checked in.
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }) { user ->
            if (user.isContact) {
                setLoadingVisible(true)

                // Contact users build their params with buildParams, and the else branch uses
                // build.
                val params = CheckInOutParams.buildParams(childrenIds, staffIds, latitude, longitude, isPickUpRequired,
                        if (pickUpInfo != null) pickUpInfo.mapToWith(pickUpInfoModelMapper) else null)
                // Both the success handler and the error handler hide the loader before posting
                // their result.
                subscribeSingle(childCheckIn.getSingle(params), { message ->
                    setLoadingVisible(false)
                    parentChildCheckInOutSuccessObservable.postValue(message)
                }, { error ->
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(error), 0)
                })
            } else {
                val params = CheckInOutParams.build(childrenIds, staffIds, latitude, longitude, isPickUpRequired,
                        if (pickUpInfo != null) pickUpInfo.mapToWith(pickUpInfoModelMapper) else null)

                // Status is stored and published locally right away; the server call runs in a worker
                val listOfStatus = ArrayList<Triple<String, Status, Boolean>>()
                // In each Triple, the flag is true for a child and false for staff; children [c1]
                // and staff [s1] give [(c1, check_in, true), (s1, check_in, false)].
                childrenIds.forEach { listOfStatus.add(Triple(it, Status("check_in"), true)) }
                staffIds.forEach { listOfStatus.add(Triple(it, Status("check_in"), false)) }
                // The TypeToken keeps the generic element type, so Gson serialises Triple and
                // Status with their full type information.
                val listType = object : TypeToken<List<Triple<String, Status, Boolean>?>?>() {}.type
                val listValue = Serialisation.gson.toJson(listOfStatus, listType)
                // Uses the same file name that checkOut writes to.
                fileHelper.writeToLocalJsonFile("child_status_report.json", listValue)
                statusUpdatedPublisher.notifyStatusUpdatedLocally(listOfStatus)
                childCheckInOutSuccessObservable.postValue(true)

                // The params travel to the worker as a JSON string under the "paramsObj" input
                // key.
                val statusCheckInWorker = OneTimeWorkRequestBuilder<StatusCheckInWorker>().run {
                    setInputData(workDataOf("paramsObj" to params.toJsonString()))
                    build()
                }
                // Enqueue returns at once; the result of the job is not reported back through this
                // view model.
                WorkManager.getInstance().beginWith(statusCheckInWorker).enqueue()
            }
        }
    }

    /**
     * Unlike checkIn, this has no contact-user branch, no pickup data and no loader; it always
     * takes the local-first path with a background worker.
     */
    fun checkOut(childrenIds: List<String>, staffIds: List<String>, latitude: Double, longitude: Double) {
        val params = CheckInOutParams.build(childrenIds, staffIds, latitude, longitude)
        val listOfStatus = ArrayList<Triple<String, Status, Boolean>>()
        childrenIds.forEach { listOfStatus.add(Triple(it, Status("check_out"), true)) }
        staffIds.forEach { listOfStatus.add(Triple(it, Status("check_out"), false)) }
        val listType = object : TypeToken<List<Triple<String, Status, Boolean>?>?>() {}.type
        val listValue = Serialisation.gson.toJson(listOfStatus, listType)
        fileHelper.writeToLocalJsonFile("child_status_report.json", listValue)
        statusUpdatedPublisher.notifyStatusUpdatedLocally(listOfStatus)
        childCheckInOutSuccessObservable.postValue(true)

        val statusCheckOutWorker = OneTimeWorkRequestBuilder<StatusCheckOutWorker>().run {
            setInputData(workDataOf("paramsObj" to params.toJsonString()))
            build()
        }
        WorkManager.getInstance().beginWith(statusCheckOutWorker).enqueue()
    }

    fun checkUserLocation(latitude: Double, longitude: Double) {
        // The loader is shown here but is hidden only in the error handler.
        setLoadingVisible(true)
        val params = Params(Pair("latitude", latitude), Pair("longitude", longitude))
        // A completed check posts true so the view can go on to check in.
        subscribeCompletable(checkUserLocation.getCompletable(params), { checkUserLocationSuccessObservable.postValue(true) }, { error ->
            setLoadingVisible(false)
            logError(this, "Error checking out child", error)
            val message = getErrorMessage(error)
            // Missing institute coordinates and an out-of-range position get dedicated messages;
            // any other error uses the generic message.
            when (error) {
                is MissingInstitueLocationInfoException -> {
                    childCheckInOutErrorObservable.postValue(getString(R.string.checkin_institute_geo_information_error))
                }
                is LocationOutOfRangeException -> {
                    childCheckInOutErrorObservable.postValue(getString(R.string.location_out_of_range_error))
                }
                else -> notifyErrorObserver(message, 0)
            }
        })
    }

    /**
     * Called by the view when no device position could be read.
     */
    fun onUserLocationNotAvailable() {
        notifyErrorObserver(getString(R.string.location_information_not_available), 0)
    }

    fun checkVacationsOverLapping(childrenIds: List<String>, staffIds: List<String>) {
        setLoadingVisible(true)
        // The IDs are joined with commas, so ["c1","c2"] becomes "c1,c2"; passing now() as both
        // bounds checks only the current moment.
        val checkoverLappingRequest = CheckVacationsOverLapping.buildCheckOverLappingRequest(childrenIds.joinToString(separator = ","),
                staffIds.joinToString(separator = ","), now(), now())
        subscribeSingle(checkVacationsLapping.getSingle(Params(Pair("check_over_lapping_request", checkoverLappingRequest))), {
            // An overlap in either list counts, even though only children's names are shown in the
            // message.
            if (it.children.isNotEmpty() || it.employees.isNotEmpty()) {
                setLoadingVisible(false)
                val containsVacations = getUsersNames(it)
                // These are vacation IDs taken from the response, not the children's or staff IDs;
                // cancelVacation later splits them on commas.
                val childrenIDs = it.children.map { response ->
                    response.vacationID
                }.toWithoutSpaceCommaSeparated()
                val staffIDs = it.employees.map { response ->
                    response.vacationID
                }.toWithoutSpaceCommaSeparated()
                vacationOverlappingObservable.postValue(Triple(containsVacations, childrenIDs, staffIDs))
            } else {
                // No overlap lets the view proceed with check-in.
                noVacationOverlappingObservable.postValue(true)
            }
        }, { error ->
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(error), 0)
        })
    }

    fun cancelVacation(childrenVacationIDs: String, staffVacationIDs: String) {
        setLoadingVisible(true)
        // The empty-string guard matters because splitting "" on "," gives a list with one empty
        // string, not an empty list.
        val deleteRequest = CancelVacation.buildMultiDeleteVacationRequest(if (childrenVacationIDs.isNotEmpty()) childrenVacationIDs.split(",") else listOf(),
                if (staffVacationIDs.isNotEmpty()) staffVacationIDs.split(",") else listOf())
        subscribeSingle(cancelChildVacation.getSingle(CancelVacationParams(deleteRequest)), {
            setLoadingVisible(false)
            // After a successful cancel, the same signal as "no overlap" is posted, so the view
            // continues to check in.
            noVacationOverlappingObservable.postValue(true)
        }, { error ->
            setLoadingVisible(false)
            val message = getErrorMessage(error)
            // Every branch reports the message through notifyErrorObserver with 0.
            when (error) {
                is UserDoesNotExistException -> notifyErrorObserver(message, 0)
                is ParseResponseException -> {
                    notifyErrorObserver(message, 0)
                }
                else -> notifyErrorObserver(message, 0)
            }
        })
    }

    private fun checkInstituteLocationSettings() {
        // On success, the logged-in user is loaded before true is posted; if loading fails, only
        // an error is reported and nothing is posted.
        subscribeCompletable(checkInstituteLocationSettings.getCompletable(), {
            getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }) { _ ->
                userLocationRequiredObservable.postValue(true)
            }
        }, { error ->
            logError(this, "Institute settings not available", error)
            // On failure, false is posted, so the view can skip the location step.
            userLocationRequiredObservable.postValue(false)
        })
    }

    /**
     * Builds the names for the overlap message from the children in the response only; employees
     * are not included.
     */
    private fun getUsersNames(vacationOverlapping: VacationsOverlappingModel): String {
        val containsVacations = mutableListOf<UserVacationModelResponse>()
        containsVacations.addAll(vacationOverlapping.children)
        // For children named Ann and Bo, the names are joined by toCommaSeparated.
        return containsVacations.map { it.fullName }.toCommaSeparated()
    }

    companion object {
        /**
         * The argument key start reads the staff ID array from.
         */
        const val STAFF_IDS = "staff_ids"
    }

    /**
     * Keeps the same dependencies as the view model and passes them to it in constructor order.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val childCheckIn: SingleUseCase<String>,
                  private val childCheckOut: SingleUseCase<String>,
                  private val checkUserLocation: CompletableUseCase,
                  private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
                  private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
                  private val pickUpInfoModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>,
                  private val checkInstituteLocationSettings: CompletableUseCase,
                  private val statusUpdatedPublisher: IStatusUpdatedPublisher,
                  private val fileHelper: IFileHelper) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Builds the view model only when the requested class can accept a
            // CheckInOutViewModel.
            if (modelClass.isAssignableFrom(CheckInOutViewModel::class.java)) {
                return CheckInOutViewModel(application, sessionManager, permissionsManager, stringProvider, childCheckIn, childCheckOut, checkUserLocation, checkVacationsLapping,
                        cancelChildVacation, pickUpInfoModelMapper, checkInstituteLocationSettings, statusUpdatedPublisher, fileHelper) as T
            } else {
                // Any other requested class fails fast rather than returning a wrong type.
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
