/*
 * Fetches the institute attendance chart through a single-result use case that takes no
 * parameters. Unlike the group variant, start triggers the load, and its args map is ignored.
 * loadAttendanceChart turns loading on and subscribes through subscribeSingle. Success posts the
 * chart to the LiveData; failure logs the error and notifies the error observer. Both outcomes
 * turn loading off. Factory holds the dependencies and builds this view model when
 * ViewModelProvider asks for this class.
 */
package eu.soldebex.android.app.charts.attendance.institute

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.AttendanceChart
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InstituteAttendanceChartViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstituteAttendanceChart: SingleUseCase<AttendanceChart>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    override fun start(args: Map<String, Any>) {
        // Every call starts a fresh request, whatever the arguments.
        loadAttendanceChart()
    }

    /**
     * Written with postValue, so results may arrive off the main thread.
     */
    val attendanceChartObservable = MutableLiveData<AttendanceChart>()

    /**
     * Each call subscribes anew, and whichever request finishes clears the loading flag.
     */
    fun loadAttendanceChart() {
        setLoadingVisible(true)

        subscribeSingle(loadInstituteAttendanceChart.getSingle(),
            { attendanceChart ->
                attendanceChartObservable.postValue(attendanceChart)
                setLoadingVisible(false)
            },
            { ex ->
                logError(this, "Error loading institute attendance chart", ex)
                notifyErrorObserver(getErrorMessage(ex), 0)
                setLoadingVisible(false)
            })
    }

    class Factory constructor(private val application: Application,
                              private val sessionManager: ISessionManager,
                              private val permissionsManager: IPermissionsManager,
                              private val stringProvider: IStringProvider,
                              private val loadInstituteAttendanceChart: SingleUseCase<AttendanceChart>) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts supertypes such as ViewModel; any other class throws
            // IllegalArgumentException.
            return if (modelClass.isAssignableFrom(InstituteAttendanceChartViewModel::class.java)) {
                InstituteAttendanceChartViewModel(application, sessionManager, permissionsManager, stringProvider, loadInstituteAttendanceChart) as T
            } else throw IllegalArgumentException("Unknown view model class")
        }
    }
}
