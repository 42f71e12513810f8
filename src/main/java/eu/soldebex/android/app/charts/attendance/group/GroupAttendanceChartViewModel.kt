/*
 * Fetches one group's attendance chart through a single-result use case and publishes it through
 * LiveData. loadChart turns the loading flag on, builds the parameters from the group id and
 * subscribes through the base class's subscribeSingle. On success the chart is posted and loading
 * is turned off. On failure the error is logged, a message is sent to the error observer, and
 * loading is turned off. start does nothing, so nothing loads until loadChart is called. Factory
 * holds the dependencies and builds this view model for ViewModelProvider.
 */
package eu.soldebex.android.app.charts.attendance.group

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.charts.LoadGroupAttendanceChartParams
import com.soldebex.domain.entities.AttendanceChart
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class GroupAttendanceChartViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadGroupAttendanceChart: SingleUseCase<AttendanceChart, LoadGroupAttendanceChartParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Left empty because the fragment triggers loading directly through loadChart.
     */
    override fun start(args: Map<String, Any>) {
        //NOP
    }

    /**
     * Written with postValue, so the callbacks may run off the main thread; observers receive the
     * latest value on the main thread.
     */
    val attendanceChartObservable = MutableLiveData<AttendanceChart>()

    fun loadChart(groupId: String) {
        setLoadingVisible(true)

        // Both callbacks end by clearing the loading flag, so the indicator is hidden whichever
        // way the request finishes.
        subscribeSingle(
            loadGroupAttendanceChart.getSingle(
                LoadGroupAttendanceChartParams.Builder().groupId(groupId).build()
            ),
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
                              private val loadGroupAttendanceChart: SingleUseCase<AttendanceChart, LoadGroupAttendanceChartParams>) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts supertypes such as ViewModel; any unrelated class
            // throws IllegalArgumentException.
            return if (modelClass.isAssignableFrom(GroupAttendanceChartViewModel::class.java)) {
                GroupAttendanceChartViewModel(application, sessionManager, permissionsManager, stringProvider, loadGroupAttendanceChart) as T
            } else throw IllegalArgumentException("Unknown view model class")
        }
    }
}
