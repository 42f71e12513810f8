/*
 * Each tab tap first updates the strip's view model and then calls the listener set by the host,
 * which does nothing by default. The view model is resolved on first use from the fragment that
 * contains this view, so the widget must be attached inside a fragment before any load method or
 * tap. At that moment its three status LiveData are observed with the fragment's view lifecycle,
 * and each emission replaces the whole tab list. Each load method rebuilds the overview tab from
 * the passed counts and then requests statuses for its scope.
 */
package eu.soldebex.android.app.overview.statuses_tabs_widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.factory

/**
 * A horizontal strip of status tabs with their children and staff counts, led by an overview tab.
 * It loads the statuses of the institute, a class or a group through its own view model, which
 * is kept by the fragment the strip is shown in.
 */
class StatusesTabsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), KodeinAware {

    /**
     * Kodein is taken from the nearest container reachable from the view's context.
     */
    override val kodein by closestKodein(context)

    private val viewModelProvider: (Fragment) -> StatusesTabsWidgetViewModel by factory()

    private var onOverviewItemSelected: () -> Unit = {}
    private var onStatusItemSelected: (StatusTab) -> Unit = {}

    /**
     * The adapter is built before viewModel is touched. Its lambdas read viewModel only when a tab
     * is tapped.
     */
    private val tabsAdapter = StatusesTabsAdapter(
        {
            viewModel.onOverviewItemSelected()
            onOverviewItemSelected()
        },
        {
            viewModel.onStatusItemSelected(it)
            onStatusItemSelected(it)
        }
    )

    /**
     * Lazy because findFragment needs the view attached inside a fragment, which is not yet the
     * case during construction. findFragment throws when no fragment is found.
     */
    private val viewModel: StatusesTabsWidgetViewModel by lazy {
        val fragment = findFragment<Fragment>()
        viewModelProvider(fragment).also { viewModel ->
            listOf(viewModel.instituteStatusesLiveData, viewModel.classStatusesLiveData, viewModel.groupStatusesLiveData)
                .forEach { liveData -> liveData.observe(fragment.viewLifecycleOwner) { tabsAdapter.setNewData(it) } }
        }
    }

    init {
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = tabsAdapter
        })
    }

    fun setOnOverviewItemSelected(listener: () -> Unit) {
        onOverviewItemSelected = listener
    }

    fun setOnStatusItemSelected(listener: (StatusTab) -> Unit) {
        onStatusItemSelected = listener
    }

    /**
     * The overview tab is rebuilt from the passed counts before the institute statuses are
     * requested.
     */
    fun loadInstituteStatuses(totalChildren: Int, totalStaff: Int) {
        viewModel.buildOverviewItem(totalChildren, totalStaff)
        viewModel.loadInstituteStatuses()
    }

    fun loadClassStatuses(classId: String, totalChildren: Int, totalStaff: Int) {
        viewModel.buildOverviewItem(totalChildren, totalStaff)
        viewModel.loadClassStatuses(classId)
    }

    fun loadGroupStatuses(groupId: String, totalChildren: Int, totalStaff: Int) {
        viewModel.buildOverviewItem(totalChildren, totalStaff)
        viewModel.loadGroupStatuses(groupId)
    }
}
