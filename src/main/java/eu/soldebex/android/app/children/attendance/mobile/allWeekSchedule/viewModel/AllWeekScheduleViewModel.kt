/*
 * Holds the state of a schedule form: a child's contacts, the chosen contact, a start and end
 * time, and a date range. start subscribes to contact changes and loads the child's contacts into
 * contactsLiveData. Setting startTime or endTime posts display text for the time fields.
 * validateForm posts either success or a list of validation errors. requestAttendanceSchedule
 * turns the stored values into server params and does no validation itself. Times and dates use -1
 * to mean not set.
 */
package eu.soldebex.android.app.children.attendance.mobile.allWeekSchedule.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.attendance.AttendanceScheduleParams
import com.soldebex.domain.children.contacts.IContactStateObservable
import com.soldebex.domain.children.contacts.LoadContactsParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddAttendanceRemoteRequest
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.HourRange
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable

class AllWeekScheduleViewModel (
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadContacts: SingleUseCase<PagedList<Contact>, LoadContactsParams>,
    private val contactsModelMapper: AsyncModelMapper<Contact, ContactView>,
    private val contactsStateObservable: IContactStateObservable,
    private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser,

    ): BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * start reads this id to load contacts; if it is null, contacts are requested for an empty id.
     */
    var childModel: ChildModel? = null
    var isOverLapping = false
    /**
     * Id of the last contact load, reused when the contact-change observer triggers a reload.
     */
    private var childId:String = ""
    /**
     * Holds the contact-change subscription so start can replace it and onCleared can release it.
     */
    private var disposables = CompositeDisposable()
    var selectedContactView: ContactView? = null
    /**
     * Date bounds, -1 until set, that requestAttendanceSchedule passes to formatToServerDate.
     */
    var fromDate: Long = -1
    var toDate: Long = -1

    val contactsLiveData = MutableLiveData<List<ContactView>>()
    val startTimeLiveData = MutableLiveData<String>()
    val endTimeLiveData = MutableLiveData<String>()
    val submissionSuccessValidationLiveData = MutableLiveData<Boolean>()
    /**
     * The setter posts formatted text only for values above -1, so resetting to -1 leaves the
     * previous text in startTimeLiveData. postValue lets it be set from any thread.
     */
    var startTime: Long = -1
        set(value) {
            field = value
            if (value > -1) {
                val formattedTime = dateFormatter.formatDisplayTime(value)
                startTimeLiveData.postValue(formattedTime)
            }
        }

    /**
     * Mirrors startTime, feeding endTimeLiveData.
     */
    var endTime: Long = -1
        set(value) {
            field = value
            if (value > -1) {
                val formattedTime = dateFormatter.formatDisplayTime(value)
                endTimeLiveData.postValue(formattedTime)
            }
        }

    override fun start(args: Map<String, Any>) {
        // Clearing first means a repeated start drops the previous contact-change subscription
        // instead of stacking a second one.
        disposables.clear()
        // The callback reads the childId field when it fires, so it reloads for the id of the most
        // recent load, not the one current at subscribe time.
        disposables.add(contactsStateObservable.subscribeContactChanged { loadContacts(childId) })
        loadContacts(childModel?.id.orEmpty())
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
    /**
     * Shows loading, records the id, then fetches the contacts page and maps its data to
     * ContactView. Success and error both hide loading again; errors are also logged and reported
     * through the error observer.
     */
    fun loadContacts(childId: String) {
        setLoadingVisible(true)

        this.childId = childId

        val contactsSingle = loadContacts.getSingle(
            LoadContactsParams(
                childId
            )
        ).flatMap {
            // singleOrError turns the mapper's stream into a Single that fails if the stream emits
            // nothing or more than one list.
            contactsModelMapper.mapFrom(it.data)
                .singleOrError()
        }

        subscribeSingle(
            single = contactsSingle,
            onSuccess = {
                contactsLiveData.postValue(it)
                setLoadingVisible(false)
            },
            onError = {
                logError(this, "Error loading contacts", it)
                showErrorMessage(it)
                setLoadingVisible(false)
            }
        )

    }
    private fun showErrorMessage(throwable: Throwable) {
        notifyErrorObserver(getErrorMessage(throwable), 0)
    }
    /**
     * Collects every error before reporting. For example, startTime 100 with endTime -1 yields
     * END_TIME required and also TIME_COMPARE, because 100 > -1.
     */
    fun validateForm() {
        var isInvalid = false
        val validationErrors = mutableListOf<ValidationError>()
        if (startTime == -1L) {
            isInvalid = true
            validationErrors.add(ValidationError(START_TIME, stringProvider.getString(R.string.required_message)))
        }
        if (endTime == -1L) {
            isInvalid = true
            validationErrors.add(ValidationError(END_TIME, stringProvider.getString(R.string.required_message)))
        }
        // Equal start and end times pass this check.
        if (startTime > endTime) {
            isInvalid = true
            validationErrors.add(ValidationError(
                TIME_COMPARE, stringProvider.getString(R.string
                    .start_time_should_be_before_end_time)))
        }
        // Success posts true. Failure goes to the validation observers, each error keyed by
        // START_TIME, END_TIME or TIME_COMPARE.
        if (!isInvalid) submissionSuccessValidationLiveData.postValue(true) else
            notifyValidationErrorsObservers(validationErrors)
    }
     /**
      * Times are converted with convertToServerTime using both TimeOptions flags false, with a
      * null result replaced by an empty string. Dates go through formatToServerDate, and the
      * contact id comes from the selected contact, null if none. The child id is read from
      * childModel, empty if null, not from the childId field.
      */
     fun requestAttendanceSchedule(commentText: String):AttendanceScheduleParams {
        val startTimeHourRange = dateTimeParser.convertToServerTime(startTime, options =DateTimeParser.TimeOptions(false, false)).orEmpty()
        val finishTimeHourRange = dateTimeParser.convertToServerTime(endTime, options =DateTimeParser.TimeOptions(false, false)).orEmpty()
        val dayRange = HourRange(startTimeHourRange, finishTimeHourRange)
        val fromDate = dateFormatter.formatToServerDate(fromDate)
        val toDate = dateFormatter.formatToServerDate(toDate)
        val child_Id = childModel?.id.orEmpty()
        val request = AddAttendanceRemoteRequest(fromDate, toDate, dayRange, arrayListOf(), selectedContactView?.id, commentText, arrayListOf())

        return AttendanceScheduleParams(childId =child_Id,request =request)
    }
    /**
     * Keys that tell the form which field a ValidationError belongs to.
     */
    companion object {
        const val START_TIME = "startTime"
        const val END_TIME = "endTime"
        const val TIME_COMPARE = "timeCompare"
    }

}
