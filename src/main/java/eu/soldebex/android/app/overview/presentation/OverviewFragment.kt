/*
 * Hosts the institution dashboard and switches its body between two modes. On first creation it
 * adds the chart, classes and groups fragments as children. Picking a status tab hides them, shows
 * a four-column grid of that status's rows and asks StatusDetailsViewModel to load them, while the
 * overview tab restores the three children. OverviewViewModel supplies the institution head
 * counts, and each update of them reloads the tab strip's institute statuses.
 */
package eu.soldebex.android.app.overview.presentation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.charts.attendance.institute.InstituteAttendanceChartFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.group.overview.GroupsFragment
import eu.soldebex.android.app.overview.classes.presentation.ClassesFragment
import eu.soldebex.android.app.overview.status.presentation.StatusDataAdapter
import eu.soldebex.android.app.overview.status.presentation.StatusDetailsViewModel
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusesTabsWidget

import org.kodein.di.generic.factory

/**
 * The institution dashboard: the status tabs with their counts on top; the overview tab shows the
 * attendance chart, the classes and the groups of the institution, a status tab shows who is in that status, class by class.
 */
class OverviewFragment : BaseFragment() {

    /**
     * Both providers are Kodein factories that take the owning fragment. onCreate calls them with
     * this, so the two view models are scoped to this fragment.
     */
    private val viewModelProvider: (Fragment) -> OverviewViewModel by factory()
    private val statusDetailsViewModelProvider: (Fragment) -> StatusDetailsViewModel by factory()
    private lateinit var viewModel: OverviewViewModel
    private lateinit var statusDetailsViewModel: StatusDetailsViewModel

    /**
     * Created together with the fragment rather than the view, so the adapter and its rows outlive
     * view recreation; initView attaches it to each new RecyclerView.
     */
    private val statusDataAdapter = StatusDataAdapter(mutableListOf())

    override fun getLayoutResId(): Int = R.layout.fragment_overview

    /**
     * Reads the lateinit viewModel, so it must not be called before onCreate has assigned it.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "overview"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        statusDetailsViewModel = statusDetailsViewModelProvider(this)
        // Errors from both view models are observed, but only the status-details model drives the
        // loading indicator.
        observerError(viewModel, this)
        observerError(statusDetailsViewModel, this)
        observeLoadingVisible(statusDetailsViewModel, this)
    }

    override fun initView(view: View) {
        super.initView(view)
        // If the fragment manager already holds restored children, they are kept rather than
        // adding a second set. All three children are added in one transaction, so checking one
        // container is enough to stand for all three.
        if (childFragmentManager.findFragmentById(R.id.overview_content_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.institute_chart_container, InstituteAttendanceChartFragment.newInstance())
                .replace(R.id.overview_content_container, ClassesFragment.newInstance())
                .replace(R.id.groups_content_container, GroupsFragment.newInstance())
                .commit()
        }
        view.findViewById<RecyclerView>(R.id.status_data_recycler_view).apply {
            layoutManager = GridLayoutManager(context, GRID_COLUMNS).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // TYPE_ITEM rows take one of the GRID_COLUMNS (4) columns, so four people
                    // share a row. Any other view type spans all four columns and so starts its
                    // own line.
                    override fun getSpanSize(position: Int): Int =
                        if (statusDataAdapter.getItemViewType(position) == StatusDataAdapter.TYPE_ITEM) 1 else GRID_COLUMNS
                }
            }
            adapter = statusDataAdapter
        }
        view.findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget).apply {
            // The widget first updates its own view model and then calls these listeners, which
            // only switch the visible content.
            setOnOverviewItemSelected { showStatusDetails(false) }
            setOnStatusItemSelected {
                // The adapter gets the status code before the request starts. The grid is shown at
                // once and is filled when statusDataLiveData posts.
                statusDataAdapter.setStatusCode(it.type)
                statusDetailsViewModel.loadStatusData(it.type)
                showStatusDetails(true)
            }
        }
        // The widget is looked up again from the current view on each update. Every new count
        // rebuilds the overview tab and reloads the institute statuses.
        viewModel.institutionInfoLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<StatusesTabsWidget>(R.id.statuses_tabs_widget)
                .loadInstituteStatuses(it.totalChildren, it.totalStaff)
        }
        statusDetailsViewModel.statusDataLiveData.observe(viewLifecycleOwner) { statusDataAdapter.setNewData(it) }
        // Runs after the observers are attached, so the first head counts posted reach the widget.
        viewModel.start()
    }

    private fun showStatusDetails(show: Boolean) {
        // The status grid and the three overview containers always take opposite visibility.
        requireView().findViewById<RecyclerView>(R.id.status_data_recycler_view).visible(show)
        requireView().findViewById<FrameLayout>(R.id.overview_content_container).visible(!show)
        requireView().findViewById<FrameLayout>(R.id.institute_chart_container).visible(!show)
        requireView().findViewById<FrameLayout>(R.id.groups_content_container).visible(!show)
    }

    /**
     * Besides the base handling, the message is also shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        private const val GRID_COLUMNS = 4

        fun newInstance(): OverviewFragment = OverviewFragment()
    }
}
