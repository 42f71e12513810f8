/*
 * Shows the attendance chart for one class. newInstance stores the class id in the fragment
 * arguments, and onCreate reads it back, builds the view model from the injected factory and
 * subscribes to its chart, error and loading outputs. onResume then asks the view model to load
 * the chart for that id. Chart data and loading state come back through LiveData observers that
 * draw the chart and toggle the indicator.
 */
package eu.soldebex.android.app.charts.attendance.class_

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.fragment.app.Fragment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.charts.attendance.presentation.BaseAttendanceChartFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import org.kodein.di.generic.factory

/**
 * This fragment displays a class attendance chart
 */
class ClassAttendanceChartFragment : BaseAttendanceChartFragment() {

    companion object {
        /**
         * Argument key under which newInstance stores the class id and from which onCreate reads
         * it back.
         */
        private const val ARG_CLASS_ID = "class_id"

        /**
         * Creates a new instance of [ClassAttendanceChartFragment].
         *
         * @param classId The unique identifier for the class.
         */
        fun newInstance(classId: String): ClassAttendanceChartFragment {
            val fragment = ClassAttendanceChartFragment()
            fragment.setArgs(
                Pair(ARG_CLASS_ID, classId)
            )
            return fragment
        }

    }

    /**
     * Assigned in onCreate; getBaseViewModel and onResume read it, and a lateinit read before that
     * assignment throws.
     */
    private lateinit var viewModel: ClassAttendanceChartViewModel

    /**
     * Kodein factory that takes the fragment and is invoked once in onCreate to build the view
     * model.
     */
    private val viewModelProvider by factory<Fragment, ClassAttendanceChartViewModel>()

    /**
     * Stays empty if the fragment was created without the class id argument, and that empty id is
     * then passed on to the view model.
     */
    private var classId: String = ""

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun loadScreenOrientation(): Int {
        // Tablets may rotate freely, phones stay in portrait
        return when (isTablet()) {
            true -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            false -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        classId = arguments?.getString(
            ARG_CLASS_ID
        ) ?: ""
        viewModel = viewModelProvider(this@ClassAttendanceChartFragment)
        // Observers are attached here, before onResume starts the first load, so the first chart
        // and loading updates have an observer.
        subscribeAttendanceChart(viewModel)
        this.observerError(viewModel, this)
        subscribeLoadingVisible(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen loads the chart again; the map key
        // has to be the one that the view model's start reads.
        viewModel.start(
            mapOf(
                Pair(
                    ClassAttendanceChartViewModel.ARG_CLASS_ID, classId
                )
            )
        )
    }

    /**
     * Updates the loading indicator Visibility
     *
     * @param visible true if the view should be visible, false otherwise.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The indicator is found in the fragment's view, so this may only be called while that
        // view exists.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Subscribes to attendance chart data observable.
     */
    private fun subscribeAttendanceChart(viewModel: ClassAttendanceChartViewModel) {
        viewModel.attendanceChartObservable.observe(
            this,
            { attendanceChart ->
                attendanceChart?.let {
                    showChart(attendanceChart)
                }
            }
        )
    }
}
