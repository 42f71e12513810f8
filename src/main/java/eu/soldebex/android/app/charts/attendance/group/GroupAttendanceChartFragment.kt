/*
 * Shows the attendance chart for a single group, whose id travels in the fragment arguments.
 * newInstance stores the id, and onCreate reads it back. onCreate then gets a view model from the
 * Kodein factory, subscribes to the chart, error and loading streams, and finally asks the view
 * model to load that group's chart. Charts that arrive are handed to the base class's showChart,
 * and loading changes also toggle the layout's indicator.
 */
package eu.soldebex.android.app.charts.attendance.group

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import eu.soldebex.android.app.R
import eu.soldebex.android.app.charts.attendance.presentation.BaseAttendanceChartFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory

class GroupAttendanceChartFragment : BaseAttendanceChartFragment() {

    /**
     * Filled in onCreate from the arguments; it stays empty when no id was supplied.
     */
    private var groupId: String = ""
    private lateinit var viewModel: GroupAttendanceChartViewModel

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * The Kodein factory delegate yields a function that builds the view model for the fragment
     * passed to it; it is invoked once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> GroupAttendanceChartViewModel by factory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, which is still passed to loadChart.
        groupId = arguments?.getString(ARG_GROUP_ID).orEmpty()
        viewModel = viewModelProvider(this)
        subscribeAttendanceChart(viewModel)
        observerError(viewModel, this)
        subscribeLoadingVisible(viewModel)
        // The load starts only after all three subscriptions are in place.
        viewModel.loadChart(groupId)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Needs the fragment's view to exist, so it must only run after the view is created.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    private fun subscribeAttendanceChart(viewModel: GroupAttendanceChartViewModel) {
        viewModel.attendanceChartObservable.observe(this, Observer { attendanceChart ->
            showChart(attendanceChart)
        })
    }

    companion object {
        private const val ARG_GROUP_ID = "group_id"
        /**
         * Stores the id under ARG_GROUP_ID, the key onCreate reads.
         */
        fun newInstance(groupId: String) = GroupAttendanceChartFragment().apply {
            setArgs(Pair(ARG_GROUP_ID, groupId))
        }
    }
}
