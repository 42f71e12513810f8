/*
 * Collects the holiday's ID and title and the export range chosen by the user. Setting startDate
 * or endDate also posts its display text to LiveData. onExportClicked requires both dates, formats
 * them for the server and asks the use case for a link. It then downloads the link as an xlsx file
 * named after the title and posts the finished flag. Loading state and errors go through the base
 * view model.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.holiday.ExportHolidayRepliesParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Downloads a holiday's replies as an Excel file for a date range within the holiday.
 */
class ExportHolidayRepliesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val constructExportHolidayRepliesLink: BaseSingleUseCase<String, ExportHolidayRepliesParams>,
    private val dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val startDateLiveData = MutableLiveData<String>()
    val endDateLiveData = MutableLiveData<String>()
    val onDownloadFinishedLiveData = MutableLiveData<Boolean>()

    var holidayID: String = ""
    var holidayTitle: String = ""
    var holidayStartDate: Long = -1
    var holidayEndDate: Long = -1
    /**
     * The initializer bypasses the setter, so startDateLiveData stays empty until a date is first
     * assigned; postValue lets the setter run off the main thread.
     */
    var startDate: Long = -1
        set(value) {
            field = value
            startDateLiveData.postValue(dateFormatter.formatDisplayDate(value))
        }
    var endDate: Long = -1
        set(value) {
            field = value
            endDateLiveData.postValue(dateFormatter.formatDisplayDate(value))
        }

    override fun start(args: Map<String, Any>) {
    }

    fun onExportClicked() {
        val errors = mutableListOf<ValidationError>()
        // Both dates are checked before returning, so when both are missing, both errors are
        // reported together; zero or -1 count as missing.
        if (startDate <= 0) errors.add(ValidationError("start_date", getString(R.string.required_message)))
        if (endDate <= 0) errors.add(ValidationError("end_date", getString(R.string.required_message)))
        if (errors.isNotEmpty()) {
            notifyValidationErrorsObservers(errors)
            return
        }
        setLoadingVisible(true)
        // Dates go to the server through formatToServerMainDate, while the LiveData text uses
        // formatDisplayDate.
        val params = ExportHolidayRepliesParams(
            holidayID,
            dateFormatter.formatToServerMainDate(startDate),
            dateFormatter.formatToServerMainDate(endDate)
        )
        subscribeSingle(
            constructExportHolidayRepliesLink.getSingle(params),
            onSuccess = { url ->
                setLoadingVisible(false)
                downloadFile(url, MediaModel.FILE_TYPE_DOCUMENT_XLSX, "$holidayTitle.xlsx")
                onDownloadFinishedLiveData.postValue(true)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }
}
