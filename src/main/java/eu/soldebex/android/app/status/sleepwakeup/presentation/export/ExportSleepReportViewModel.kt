/*
 * Holds the export period and the room and child filters, and turns them into a request for a
 * report link that is then downloaded. The dates are observable properties that post their
 * formatted value on every assignment. Picked rooms and children arrive from the filter screens
 * through the exportFilterObservable subscriptions made in start. Ids passed by the opening screen
 * serve as filters only while nothing has been picked. onExportClicked checks the date order,
 * builds the params, downloads the returned file and signals completion.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ExportSleepReportParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier.IExportFilterObservable
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

import kotlin.properties.Delegates

/**
 * Exports the sleep report of a period, optionally narrowed to rooms and children. Screens opened
 * for a room or a child pass their ids, and the matching filter field is then hidden.
 */
class ExportSleepReportViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val constructExportSleepReportLink: BaseSingleUseCase<String, ExportSleepReportParams>,
    private val dateFormatter: DateFormatter,
    private val exportFilterObservable: IExportFilterObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val startDateLiveData = MutableLiveData<String>()
    val endDateLiveData = MutableLiveData<String>()
    val roomsLiveData = MutableLiveData<String>()
    val childrenLiveData = MutableLiveData<String>()
    val showRoomsFieldLiveData = MutableLiveData<Boolean>()
    val showChildrenFieldLiveData = MutableLiveData<Boolean>()
    val onDownloadFinishedLiveData = MutableLiveData<Boolean>()

    /**
     * Comma-separated ids set by the opening screen before start. They decide which filter fields
     * show and act as fallback filters.
     */
    var roomsIds = ""
    var childrenIds = ""

    /**
     * Any assignment, even of the same value, posts the formatted date; start relies on this.
     */
    var startDate: Long by Delegates.observable(now()) { _, _, newValue ->
        startDateLiveData.postValue(dateFormatter.formatDate(newValue))
    }
    var endDate: Long by Delegates.observable(now()) { _, _, newValue ->
        endDateLiveData.postValue(dateFormatter.formatDate(newValue))
    }

    /**
     * Replaced only by filter-screen notifications, which is why the setter is private.
     */
    var rooms: List<SelectedRecipientModel> = emptyList()
        private set
    var children: List<SelectedRecipientModel> = emptyList()
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // The rooms field shows only when the screen was opened for neither a room nor a child;
        // the children field shows unless it was opened for a child. For example, opened with
        // roomsIds "5": rooms hidden, children shown.
        showRoomsFieldLiveData.postValue(roomsIds.isEmpty() && childrenIds.isEmpty())
        showChildrenFieldLiveData.postValue(childrenIds.isEmpty())
        // Self-assignment fires the observers, so the date fields are filled on every start.
        startDate = startDate
        endDate = endDate
        // Clearing first drops the subscriptions from an earlier start, so repeated starts do not
        // stack listeners.
        compositeDisposable.clear()
        compositeDisposable.add(exportFilterObservable.subscribeOnRoomsChanged {
            rooms = it
            roomsLiveData.postValue(it.joinToString { room -> room.title })
        })
        compositeDisposable.add(exportFilterObservable.subscribeOnChildrenChanged {
            children = it
            childrenLiveData.postValue(it.joinToString { child -> child.title })
        })
    }

    fun onExportClicked() {
        // Equal dates pass. Only an end before the start is rejected, and the error is reported
        // against INPUT_END_DATE.
        if (endDate < startDate) {
            notifyValidationErrorsObservers(listOf(ValidationError(INPUT_END_DATE, getString(R.string.start_end_date_validation))))
            return
        }
        // Picked items take precedence over the passed ids, and an empty string becomes null. For
        // example, nothing picked with roomsIds "" gives classroom null, while picking rooms 3 and
        // 7 gives "3,7".
        val params = ExportSleepReportParams(
            from = dateFormatter.formatToServerMainDate(startDate),
            to = dateFormatter.formatToServerMainDate(endDate),
            classroom = (if (rooms.isEmpty()) roomsIds else rooms.joinToString(",") { it.id.toString() }).ifEmpty { null },
            children = (if (children.isEmpty()) childrenIds else children.joinToString(",") { it.id.toString() }).ifEmpty { null }
        )
        setLoadingVisible(true)
        // On success, true is posted right after downloadFile returns. On failure, the loading
        // indicator is hidden and the error message shown.
        subscribeSingle(constructExportSleepReportLink.getSingle(params),
            onSuccess = { url ->
                setLoadingVisible(false)
                downloadFile(url, MediaModel.FILE_TYPE_REPORT, FILE_NAME)
                onDownloadFinishedLiveData.postValue(true)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }

    /**
     * Disposes the filter subscriptions together with the view model.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Creates this view model with its dependencies for ViewModelProvider; requesting any
     * unrelated class throws IllegalArgumentException.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val constructExportSleepReportLink: BaseSingleUseCase<String, ExportSleepReportParams>,
        private val dateFormatter: DateFormatter,
        private val exportFilterObservable: IExportFilterObservable
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ExportSleepReportViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ExportSleepReportViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    constructExportSleepReportLink, dateFormatter, exportFilterObservable
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {
        /**
         * INPUT_END_DATE tags end-date validation errors; FILE_NAME is the name given to the
         * downloaded report.
         */
        const val INPUT_END_DATE = "end_date"
        const val FILE_NAME = "sleep_report.xlsx"
    }
}
