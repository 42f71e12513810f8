/*
 * Loads the attendance chart for one class and hands it to the screen through LiveData. The
 * fragment calls start with an argument map, and start takes out the class id and passes it to
 * loadAttendanceChart, which runs the injected single use case with that id. On success the chart
 * is posted to attendanceChartObservable; on failure the error is logged and reported through the
 * base class. Both paths hide the loading indicator again. The nested Factory builds the view
 * model with its dependencies.
 */
package eu.soldebex.android.app.charts.attendance.class_

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.AttendanceChart
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ClassAttendanceChartViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadClassAttendanceChart: SingleUseCase<AttendanceChart>
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {

    companion object {
        const val ARG_CLASS_ID = "class_id"
    }

    /*
        Output
     */
    val attendanceChartObservable = MutableLiveData<AttendanceChart>()

    /**
     * Creates only this view model type, passing the injected dependencies along; any other
     * requested class throws IllegalArgumentException.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadClassAttendanceChart: SingleUseCase<AttendanceChart>
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ClassAttendanceChartViewModel::class.java)) {
                return ClassAttendanceChartViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadClassAttendanceChart
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }

    /**
     * A missing id, or one that is not a String, becomes an empty string instead of failing the
     * cast.
     */
    override fun start(args: Map<String, Any>) {
        loadAttendanceChart(
            args[ARG_CLASS_ID] as? String ?: ""
        )
    }

    fun loadAttendanceChart(classId: String) {
        setLoadingVisible(true)
        subscribeSingle(
            loadClassAttendanceChart.getSingle(
                Params(
                    Pair(
                        ARG_CLASS_ID,
                        classId
                    )
                )
            ),
            {
                // postValue delivers the chart to observers on the main thread, so this callback
                // may run on any thread.
                attendanceChartObservable.postValue(it)
                setLoadingVisible(false)
            },
            {
                logError(
                    this@ClassAttendanceChartViewModel,
                    "Error loading institute attendance chart",
                    it
                )
                notifyErrorObserver(getErrorMessage(it), 0)
                // Hidden on the error path too, so a failed load does not leave the indicator
                // showing.
                setLoadingVisible(false)
            }
        )
    }
}
