/*
 * Shows the institute-wide attendance chart, which needs no arguments. onCreate obtains the view
 * model from the Kodein factory and subscribes to its chart, error and loading streams. Loading is
 * not started there: each onResume calls the view model's start instead. Non-null charts go to the
 * base class's showChart. Loading changes also drive the layout's indicator. Phones are held in
 * portrait, while tablets leave orientation to the system.
 */
package eu.soldebex.android.app.charts.attendance.institute

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import eu.soldebex.android.app.R
import eu.soldebex.android.app.charts.attendance.presentation.BaseAttendanceChartFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory

class InstituteAttendanceChartFragment : BaseAttendanceChartFragment() {

    /**
     * SENSOR_PORTRAIT allows either portrait direction; UNSPECIFIED lets a tablet rotate freely.
     */
    override fun loadScreenOrientation(): Int {
        return if (isTablet())
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    private lateinit var viewModel: InstituteAttendanceChartViewModel

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    private val viewModelProvider: (Fragment) -> InstituteAttendanceChartViewModel by factory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        subscribeAttendanceChart(viewModel)
        observerError(viewModel, this)
        subscribeLoadingVisible(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation.
        viewModel.start()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Needs the fragment's view to exist, so it must only run after the view is created.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    private fun subscribeAttendanceChart(viewModel: InstituteAttendanceChartViewModel) {
        viewModel.attendanceChartObservable.observe(this, Observer { attendanceChart ->
            if (attendanceChart != null) {
                showChart(attendanceChart)
            }
        })
    }

    companion object {
        fun newInstance() = InstituteAttendanceChartFragment()
    }
}
