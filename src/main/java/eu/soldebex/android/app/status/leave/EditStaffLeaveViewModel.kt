/*
 * Edits a staff leave like the child version, but through editStaffLeave and with an extra gate:
 * editLeave refuses unless the model's date is non-blank and timeInMillis is non-negative. A date
 * arrives either as a server string in start or as year, month and day through setDate. Both paths
 * emit a DateTimeDisplay without storing anything. timeInMillis is only read here, so the screen
 * has to set it before editLeave. Results flow out through non-replaying PublishSubjects and
 * BaseViewModel's loading and error calls.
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
import com.soldebex.domain.status.EditStaffLeave

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

import java.util.Calendar

/**
 * Moves a reported staff leave to another day and updates its note. The leave model carries no
 * staff id, so no overlap check can run before the edit; vacationOverlappingSuccessObservable is
 * the screen's hook for one.
 */
class EditStaffLeaveViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val editStaffLeave: SingleUseCase<BaseResult>,
    private val dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class InputField { LEAVE_DATE }

    val dateObservable: PublishSubject<DateTimeDisplay> = PublishSubject.create()
    val editLeaveSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val inputFieldsValidationObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()
    val vacationOverlappingSuccessObservable: PublishSubject<String> = PublishSubject.create()

    /**
     * Starts at -1, which editLeave treats as no date chosen; any value of 0 or more passes that
     * check.
     */
    var timeInMillis: Long = -1

    override fun start(args: Map<String, Any>) {
        // A missing, non-String or blank argument emits nothing.
        val leaveDate = args[ARG_LEAVE_DATE] as? String
        if (!leaveDate.isNullOrBlank()) {
            onDateSelected(dateFormatter.getTimeInMillisFromDate(leaveDate))
        }
    }

    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        // month follows Calendar and counts from 0 for January; hour, minute and second stay those
        // of the current moment, since only the date fields are set.
        onDateSelected(Calendar.getInstance().apply { set(year, month, dayOfMonth) }.timeInMillis)
    }

    private fun onDateSelected(dateInMillis: Long) {
        // Nothing is stored; the screen keeps the server form and sends it back as the model's
        // date.
        dateObservable.onNext(
            DateTimeDisplay(dateInMillis, dateFormatter.formatDate(dateInMillis), dateFormatter.formatToServerMainDate(dateInMillis))
        )
    }

    fun editLeave(editLeaveModelView: EditLeaveModelView) {
        // Either failure yields the same required message on LEAVE_DATE and sends no request, e.g.
        // a non-blank date with timeInMillis still -1 is rejected.
        if (editLeaveModelView.date.isBlank() || timeInMillis < 0) {
            inputFieldsValidationObservable.onNext(InputField.LEAVE_DATE to getString(R.string.required_message))
            return
        }
        sendEdit(editLeaveModelView)
    }

    private fun sendEdit(editLeaveModelView: EditLeaveModelView) {
        val request = EditLeaveRequestModel(editLeaveModelView.vacationID, editLeaveModelView.date, editLeaveModelView.notes)
        // Loading is turned off in both callbacks, so it does not stay on once the request ends.
        setLoadingVisible(true)
        subscribeSingle(editStaffLeave.getSingle(Params(EditStaffLeave.PARAM_EDIT_LEAVE_REQUEST to request)),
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
        private val editStaffLeave: SingleUseCase<BaseResult>,
        private val dateFormatter: DateFormatter
    ) : ViewModelProvider.Factory {

        /**
         * Returns a new instance for this class or a supertype; any other class throws.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(EditStaffLeaveViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return EditStaffLeaveViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    editStaffLeave, dateFormatter
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {
        const val ARG_LEAVE_DATE = "leave_date"
    }
}
