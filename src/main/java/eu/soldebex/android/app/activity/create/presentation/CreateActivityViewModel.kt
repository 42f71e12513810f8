/*
 * Drives a screen that builds a list of activities one form at a time, checks each one, and
 * submits the list in one request. `start` loads the server time and the current institute id, and
 * both are kept in private fields. Validation uses the server time, and each model built by
 * `updateCreateActivity` carries the institute id, so `start` must run first. The add and create
 * paths both go through `validateInput` and only proceed when it finds no errors. In the list,
 * items with `itemViewType` 1 are activities and items with type 2 are the add row. Results and
 * form state reach the view through the `LiveData` fields.
 */
package eu.soldebex.android.app.activity.create.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.activity.CreateActivitiesParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.mergeWithDate
import eu.soldebex.core.domain.date.toDate
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.atomic.AtomicInteger

import org.joda.time.DateTime

/**
 * `createActivitiesUseCase` comes from the `v2` use-case package, while `callGetServerTime` uses
 * the package-qualified base use case that takes no parameters.
 */
class CreateActivityViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val createActivitiesUseCase: BaseSingleUseCase<BaseResult, CreateActivitiesParams>,
        val callGetServerTime: com.soldebex.domain.base.BaseSingleUseCase<String>,
        var activityModelMapper: ModelMapper<ActivityDetailsModel, ActivityDetailsModelView>,
        val dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the message of the create result once the server accepts the batch.
     */
    val createActivitySuccessLiveData = MutableLiveData<String>()
    val validationErrorLiveData = MutableLiveData<List<ActivityDetailsModelView.ActivityValidationError>>()
    val dateLiveData = MutableLiveData<String>()
    val startTimeLiveData = MutableLiveData<String>()
    val endTimeLiveData = MutableLiveData<String>()
    val notifyActivityChangedLiveData = MutableLiveData<Boolean>()
    val addMoreActivity = MutableLiveData<ActivityDetailsModelView>()
    val showDeleteFormLiveData = MutableLiveData<Boolean>()
    val populateActivity = MutableLiveData<ActivityDetailsModelView>()

    /**
     * -1 means no date has been picked. A value of 0 or more is stored and also formatted for
     * display. Setting -1 only stores it, so the last posted text stays on screen.
     */
    var date: Long = -1
        set(value) {
            field = value
            if (value > -1) {
                dateLiveData.postValue(dateFormatter.formatDisplayDate(value))
            }
        }

    /**
     * Same -1 convention as `date`, but the value is formatted as a time of day.
     */
    var startTime: Long = -1
        set(value) {
            field = value
            if (value > -1) {
                startTimeLiveData.postValue(dateFormatter.formatDisplayTime(value))
            }
        }

    var endTime: Long = -1
        set(value) {
            field = value
            if (value > -1) {
                endTimeLiveData.postValue(dateFormatter.formatDisplayTime(value))
            }
        }

    /**
     * The old institute subscription is disposed first, so calling `start` again leaves only one
     * subscription active.
     */
    override fun start(args: Map<String, Any>) {
        getServerTime()
        instituteDisposable?.dispose()
        instituteDisposable = sessionManager.getCurrentInstitute().subscribeBy(onSuccess = {
            this.institutionID = it.id
        }, onError = {
            notifyError(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        instituteDisposable?.dispose()
        super.onCleared()
    }

    var recipientsList: List<RecipientView> = emptyList()
    /**
     * Holds the server time as text in `dd/MM/yyyy HH:mm:ss`, which `validateInput` parses for its
     * past-time check.
     */
    private var nowServerTime: String = ""
    private var institutionID: String = ""
    private var instituteDisposable: Disposable? = null

    // Source of ids for activities that don't have one yet
    private val atomicInteger = AtomicInteger()

    private fun getServerTime() {
        setLoadingVisible(true)
        // A `NotAuthorizedException` is reported with code 0, and any other failure with code 1,
        // so the view can handle the two cases apart.
        subscribeSingle(
                callGetServerTime.getSingle(),
                {
                    setLoadingVisible(false)
                    nowServerTime = dateFormatter.formatServerTimeToInstituteTimeZone(it)
                },
                {
                    setLoadingVisible(false)
                    val message = getErrorMessage(it)
                    if (it is NotAuthorizedException) {
                        notifyError(message, 0)
                    } else {
                        notifyError(message, 1)
                    }
                })

    }

    /**
     * Maps each view model to the domain model with `activityModelMapper`. The loading indicator
     * is hidden on both success and error.
     */
    fun create(activities: List<ActivityDetailsModelView>) {
        setLoadingVisible(true)
        subscribeSingle(
                createActivitiesUseCase.getSingle(
                        CreateActivitiesParams(activities.mapToWith(activityModelMapper))
                ),
                onSuccess = {
                    setLoadingVisible(false)
                    onCreateActivitiesSuccess(it.message)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                })
    }


    /**
     * An activity that is not selected is new, so it is posted to `addMoreActivity` to be
     * appended. An edited, selected one is already in the list. A blank model is then posted to
     * clear the form.
     */
    fun onAddNewClicked(activityToEdit: ActivityDetailsModelView = ActivityDetailsModelView()) {
        validateInput(activityToEdit, onSuccess = {

            if (!activityToEdit.isSelected) {
                addMoreActivity.postValue(activityToEdit)
            }
            populateActivity.postValue(ActivityDetailsModelView())
            notifyActivityChangedLiveData.postValue(true)
        })
    }

    /**
     * The list is copied, so the caller's list is not changed. Only type-1 items are sent, which
     * keeps the add row out of the request.
     */
    fun onCreateClicked(activityToEdit: ActivityDetailsModelView = ActivityDetailsModelView(), activities: List<ActivityDetailsModelView>) {
        validateInput(activityToEdit, onSuccess = {
            val toCreate = activities.toMutableList()
            if (!activityToEdit.isSelected) {
                toCreate.add(activityToEdit)
            }
            create(toCreate.filter { it.itemViewType == 1 })
        })
    }


    fun updateCreateActivity(title: String,
                             description: String,
                             date: Long,
                             startTime: Long,
                             endTime: Long,
                             dateDisplay: String,
                             startTimeDisplay: String,
                             endTimeDisplay: String,
                             recipients: MutableList<RecipientView>,
                             isReminder: Boolean,
                             activityToEdit: ActivityDetailsModelView = ActivityDetailsModelView()
    ): ActivityDetailsModelView {
        // Changes the model that was passed in and returns that same instance. With the default
        // argument, a fresh model is filled instead.
        activityToEdit.apply {
            // A blank id takes the next counter value: the first is "1", then "2". An existing id
            // is kept, so `setItemSelected` still finds the activity after an edit.
            id = if (activityToEdit.id.isBlank()) atomicInteger.incrementAndGet().toString()
            else activityToEdit.id
            this.title = title
            this.description = description
            startDateDisplay = startTimeDisplay
            startTimeMillis = startTime
            endDateDisplay = endTimeDisplay
            endTimeMillis = endTime
            this.date = dateDisplay
            dateMillis = date
            this.recipients = recipients
            institutionId = institutionID
            rsvp = isReminder
        }
        return activityToEdit
    }

    /**
     * Removes the item from the caller's own list using equality, then asks the view to redraw.
     */
    fun onDeleteClicked(activity: ActivityDetailsModelView, activities: MutableList<ActivityDetailsModelView>) {
        activities.remove(activity)
        notifyActivityChangedLiveData.postValue(true)
    }

    /**
     * Posts true as soon as one type-1 item is found. An empty list, or a list holding only the
     * add row, posts false.
     */
    fun checkToShowHideDeleteImage(activities: List<ActivityDetailsModelView>) {
        if (activities.isEmpty()) {
            showDeleteFormLiveData.postValue(false)
            return
        }
        activities.forEach {
            if (it.itemViewType == 1) {
                showDeleteFormLiveData.postValue(true)
                return
            }
        }

        showDeleteFormLiveData.postValue(false)
    }

    fun setItemSelected(activity: ActivityDetailsModelView, activities: List<ActivityDetailsModelView>) {
        activities.forEach {
            // Every item whose id matches becomes selected and all others are cleared. Duplicate
            // ids would select more than one item.
            it.isSelected = it.id == activity.id
        }
        notifyActivityChangedLiveData.postValue(true)
    }

    fun getLatestActivity(activities: List<ActivityDetailsModelView>): ActivityDetailsModelView {
        // Selects and returns the last real activity. If there is none, a fresh model is returned
        // and the selection is left unchanged.
        return activities.lastOrNull { it.itemViewType == 1 }?.also { setItemSelected(it, activities) }
                ?: ActivityDetailsModelView()
    }

    /**
     * Collects every failing rule instead of stopping at the first one. The view then gets the
     * whole list, and `onSuccess` runs only when the list is empty.
     */
    fun validateInput(activity: ActivityDetailsModelView, onSuccess: () -> Unit) {
        var isValid = true

        val validationErrors = mutableListOf<ValidationError>()
        //1. Validate input
        if (activity.title.isBlank()) {
            validationErrors.add(ValidationError("title", getString(R.string.required_message)))
            isValid = false
        }
        // -1 is the unset value from the setters, so any non-positive sentinel counts as missing.
        if (activity.dateMillis <= -1) {
            validationErrors.add(ValidationError("date", getString(R.string.required_message)))
            isValid = false
        }
        if (activity.startTimeMillis <= -1) {
            validationErrors.add(ValidationError("start_time", getString(R.string.required_message)))
            isValid = false
        }
        if (activity.endTimeMillis <= -1) {
            validationErrors.add(ValidationError("end_time", getString(R.string.required_message)))
            isValid = false
        }

        val millis = activity.dateMillis
        val activityDate = DateTime.now().withMillis(millis).toLocalDate()
        // The start time is merged onto the chosen date. The end time is not merged, so only its
        // time of day is used below.
        val dateMillis = activity.startTimeMillis.mergeWithDate(millis)
        val startTime = DateTime.now().withMillis(dateMillis).toLocalTime()
        val endTime = DateTime.now().withMillis(activity.endTimeMillis).toLocalTime()
        val timeNow = DateTime.now().withMillis(nowServerTime.toDate("dd/MM/yyyy HH:mm:ss").time).toLocalTime()
        val serverDate = DateTime.now().withMillis(nowServerTime.toDate("dd/MM/yyyy HH:mm:ss").time).toLocalDate()

        // The past-time rule applies only when the activity falls on the server's current date.
        // Example: with a server time of 10:00, a start of 10:00 on that date fails because
        // equality counts as past.
        if (serverDate.isEqual(activityDate))
            if (startTime.isBefore(timeNow) || startTime.isEqual(timeNow)) {
                validationErrors.add(ValidationError("start_time", getString(R.string.you_cannot_set_an_activity_in_the_past)))
                isValid = false
            }
        // Only times of day are compared. An activity from 23:00 to 01:00 therefore fails here as
        // "end before start".
        if (endTime.isBefore(startTime)) {
            validationErrors.add(ValidationError("end_time_before_start", getString(R.string.start_time_should_be_before_end_time)))
            isValid = false
        }
        // An equal start and end, such as 09:00 to 09:00, is reported with the same key as an end
        // time before the start.
        if (startTime.isEqual(endTime)) {
            validationErrors.add(ValidationError("end_time_before_start", getString(R.string.start_time_should_be_before_end_time)))
            isValid = false
        }

        if (activity.recipients.isEmpty()) {
            validationErrors.add(ValidationError("recipients", getString(R.string.required_message)))
            isValid = false
        }

        // Errors are published together, and `onSuccess` is skipped.
        if (!isValid) {
            notifyValidationErrorsObservers(validationErrors)
            return
        }

        onSuccess()
    }

    private fun onCreateActivitiesSuccess(message: String) {
        createActivitySuccessLiveData.postValue(message)
    }


    /**
     * Returns a new list holding only the type-2 add row, which the view can use as the starting
     * list.
     */
    fun getAddItem(): List<ActivityDetailsModelView> {
        return mutableListOf(ActivityDetailsModelView.Builder()
                .itemViewType(2).build())
    }

}
