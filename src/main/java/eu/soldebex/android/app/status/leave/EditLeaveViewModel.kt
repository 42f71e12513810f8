/*
 * Edits a child's leave. start turns the leave's current server date into a DateTimeDisplay, and
 * each picked date goes out the same way. editLeave then sends the vacation id, the chosen server
 * date and the note through the editChildLeave use case. No date is kept here: the screen holds
 * what it shows and passes it back in EditLeaveModelView. Results reach the screen only through
 * the PublishSubjects, which do not replay, and through BaseViewModel's loading and error calls,
 * so the screen must subscribe before start or the first date is lost.
 */
package eu.soldebex.android.app.status.leave

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EditLeaveRequestModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.EditChildLeave

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * Moves a reported child leave (sick or vacation) to another day and updates its note.
 */
class EditLeaveViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val editChildLeave: SingleUseCase<BaseResult>,
    private val dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Only the date field is validated, so it is the one key the validation stream carries.
     */
    enum class InputField { LEAVE_DATE }

    val dateObservable: PublishSubject<DateTimeDisplay> = PublishSubject.create()
    val editLeaveSuccessObservable: PublishSubject<String> = PublishSubject.create()
    /**
     * Pairs the failing field with its message, e.g. (LEAVE_DATE, the required text) for a blank
     * date.
     */
    val inputFieldsValidationObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()

    /**
     * args["leave_date"] is the leave's current date in the server form.
     */
    override fun start(args: Map<String, Any>) {
        // A missing, non-String or blank argument leaves the date unset and emits nothing.
        val leaveDate = args[ARG_LEAVE_DATE] as? String
        if (!leaveDate.isNullOrBlank()) {
            onDateInMillisSelected(dateFormatter.getTimeInMillisFromDate(leaveDate))
        }
    }

    fun onDateInMillisSelected(dateInMillis: Long) {
        // Carries one instant three ways: millis, the display text, and the server form that
        // editLeave later sends as the model's date.
        dateObservable.onNext(
            DateTimeDisplay(dateInMillis, dateFormatter.formatDate(dateInMillis), dateFormatter.formatToServerMainDate(dateInMillis))
        )
    }

    fun editLeave(editLeaveModelView: EditLeaveModelView) {
        // Only the date is checked; the id and notes go into the request as given.
        if (editLeaveModelView.date.isBlank()) {
            inputFieldsValidationObservable.onNext(InputField.LEAVE_DATE to getString(R.string.required_message))
            return
        }
        val request = EditLeaveRequestModel(editLeaveModelView.vacationID, editLeaveModelView.date, editLeaveModelView.notes)
        // Loading is hidden again in both callbacks, so a failed request does not leave the
        // indicator on.
        setLoadingVisible(true)
        subscribeSingle(editChildLeave.getSingle(Params(EditChildLeave.PARAM_EDIT_LEAVE_REQUEST to request)),
            onSuccess = {
                setLoadingVisible(false)
                editLeaveSuccessObservable.onNext(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val editChildLeave: SingleUseCase<BaseResult>,
        private val dateFormatter: DateFormatter
    ) : ViewModelProvider.Factory {

        /**
         * Builds a new instance from the held dependencies when the class is this one or a
         * supertype of it; any other class throws.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(EditLeaveViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return EditLeaveViewModel(application, sessionManager, permissionsManager, stringProvider, editChildLeave, dateFormatter) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {
        const val ARG_LEAVE_DATE = "leave_date"
    }
}
