/*
 * Backs the edit form: start fetches the server time once, and loadActivityDetails fills
 * loadedActivity and the recipients and posts them to the form. The date and time properties keep
 * millis, with -1 for unset, and post formatted strings whenever they get a real value.
 * onSaveClicked writes the form into loadedActivity, validates it and, if there are no errors,
 * maps it back and sends the edit use case, posting its message on success. The server time feeds
 * the check that rejects a start time already past on today's date.
 */
package eu.soldebex.android.app.activity.edit.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.activity.EditActivityParams
import com.soldebex.domain.activity.LoadActivityDetailsParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activity.create.presentation.ActivityDetailsModelView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.mergeWithDate
import eu.soldebex.core.domain.date.toDate
import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.joda.time.DateTime

/**
 * Loads one activity into the form and saves the edited form; times are kept in millis and shown
 * through the display LiveData.
 */
class EditActivityViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val editActivityUseCase: BaseSingleUseCase<BaseResult, EditActivityParams>,
    private val callGetServerTime: com.soldebex.domain.base.BaseSingleUseCase<String>,
    private val activityModelMapper: ModelMapper<ActivityDetailsModel, ActivityDetailsModelView>,
    private val dateFormatter: DateFormatter,
    private val loadActivityDetails: BaseSingleUseCase<ActivityDetailsModel, LoadActivityDetailsParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val loadActivityDetailsSuccessLiveData = MutableLiveData<ActivityDetailsModelView>()
    val editActivitySuccessLiveData = MutableLiveData<String>()
    val dateLiveData = MutableLiveData<String>()
    val startTimeLiveData = MutableLiveData<String>()
    val endTimeLiveData = MutableLiveData<String>()

    /**
     * -1 means no date; the setter posts a display string only for values of 0 or more, so setting
     * -1 leaves the last display text as it was.
     */
    var date: Long = -1
        set(value) {
            field = value
            if (value > -1) dateLiveData.postValue(dateFormatter.formatDisplayDate(value))
        }

    /**
     * Same rule as date, formatted as a time of day.
     */
    var startTime: Long = -1
        set(value) {
            field = value
            if (value > -1) startTimeLiveData.postValue(dateFormatter.formatDisplayTime(value))
        }

    /**
     * Same rule as startTime.
     */
    var endTime: Long = -1
        set(value) {
            field = value
            if (value > -1) endTimeLiveData.postValue(dateFormatter.formatDisplayTime(value))
        }

    /**
     * Replaced by setRecipientsList or by a successful load; onSaveClicked takes its recipients
     * from its own parameter.
     */
    private var recipients: List<RecipientView> = emptyList()
    /**
     * An empty model until a load succeeds; onSaveClicked mutates this object in place, so fields
     * not passed to it keep the loaded values.
     */
    private var loadedActivity = ActivityDetailsModelView()
    /**
     * Stays empty until the server time arrives, and while empty the past-time check in validate
     * is skipped.
     */
    private var nowServerTime = ""

    override fun start(args: Map<String, Any>) {
        subscribeSingle(callGetServerTime.getSingle(), {
            // validate parses this with the pattern "dd/MM/yyyy HH:mm:ss", so the formatter's
            // output has to match it.
            nowServerTime = dateFormatter.formatServerTimeToInstituteTimeZone(it)
        }, { notifyError(getErrorMessage(it), 0) })
    }

    fun setRecipientsList(recipients: List<RecipientView>) {
        this.recipients = recipients
    }

    fun loadActivityDetails(activityID: String) {
        setLoadingVisible(true)
        subscribeSingle(loadActivityDetails.getSingle(LoadActivityDetailsParams(activityID)), {
            setLoadingVisible(false)
            loadedActivity = activityModelMapper.mapFrom(it)
            // The loaded recipients become the current selection.
            recipients = loadedActivity.recipients
            loadActivityDetailsSuccessLiveData.postValue(loadedActivity)
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    fun onSaveClicked(activityID: String, title: String, description: String, date: Long, startTime: Long, endTime: Long,
                      dateDisplay: String, startTimeDisplay: String, endTimeDisplay: String,
                      recipients: MutableList<RecipientView>, rsvp: Boolean) {
        // apply returns loadedActivity itself, so activity and loadedActivity are the same object
        // after this block.
        val activity = loadedActivity.apply {
            id = activityID
            this.title = title
            this.description = description
            dateMillis = date
            startTimeMillis = startTime
            endTimeMillis = endTime
            this.date = dateDisplay
            startDateDisplay = startTimeDisplay
            endDateDisplay = endTimeDisplay
            this.recipients = recipients
            this.rsvp = rsvp
        }
        // On any validation error the observers get the whole list and no request is sent.
        val errors = validate(activity)
        if (errors.isNotEmpty()) {
            notifyValidationErrorsObservers(errors)
            return
        }
        setLoadingVisible(true)
        // mapTo turns the edited view model back into the domain model the use case needs.
        subscribeSingle(editActivityUseCase.getSingle(EditActivityParams(activityModelMapper.mapTo(activity))), {
            setLoadingVisible(false)
            editActivitySuccessLiveData.postValue(it.message)
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    /**
     * Required fields are checked first and return early, so the time comparisons below never see
     * -1.
     */
    private fun validate(activity: ActivityDetailsModelView): List<ValidationError> {
        val errors = mutableListOf<ValidationError>()
        val required = getString(R.string.required_message)
        if (activity.title.isBlank()) errors.add(ValidationError("title", required))
        // Any negative value counts as missing, not only -1.
        if (activity.dateMillis <= -1) errors.add(ValidationError("date", required))
        if (activity.startTimeMillis <= -1) errors.add(ValidationError("start_time", required))
        if (activity.endTimeMillis <= -1) errors.add(ValidationError("end_time", required))
        if (activity.recipients.isEmpty()) errors.add(ValidationError("recipients", required))
        if (errors.isNotEmpty()) return errors

        // The time of day of the end is compared with the start on the activity's day, so an
        // activity can't cross midnight.
        val startTime = DateTime(activity.startTimeMillis.mergeWithDate(activity.dateMillis)).toLocalTime()
        // isAfter is strict, so equal times fail: a start of 10:00 with an end of 10:00 adds
        // end_time_before_start.
        val endTime = DateTime(activity.endTimeMillis).toLocalTime()
        if (!endTime.isAfter(startTime)) {
            errors.add(ValidationError("end_time_before_start", getString(R.string.start_time_should_be_before_end_time)))
        }
        // Skipped while the server time has not arrived or failed to load.
        if (nowServerTime.isNotEmpty()) {
            val serverNow = DateTime(nowServerTime.toDate("dd/MM/yyyy HH:mm:ss").time)
            // Applies only when the activity is on the server's current date: with the server at
            // 09:30, a start of 09:00 or 09:30 today is rejected, while the same start tomorrow
            // passes.
            if (serverNow.toLocalDate().isEqual(DateTime(activity.dateMillis).toLocalDate()) && !startTime.isAfter(serverNow.toLocalTime())) {
                errors.add(ValidationError("start_time", getString(R.string.you_cannot_set_an_activity_in_the_past)))
            }
        }
        return errors
    }
}
