/*
 * Shows a child development report as a scrolling table, with a strip of category headers above
 * it, a legend, and a total observation count. Report data flows from the fragment arguments
 * through filter() into viewModel.loadReport. LiveData observers then push the results into the
 * table, category and legend adapters, or hand navigation to the flow. The category strip and the
 * table's horizontal scroll are kept in step by two paired listeners. isLoading and isLastPage
 * gate the row paging in onScroll. onCreate must set viewModel.isHdlh before the lazily built
 * table adapter is first read.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.TableView
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.listener.ITableViewListener
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.DevelopmentProgressReportTableData
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.ReportLegend
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.ReportsTableCellData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.reports.flow.ReportsTableFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.SelfRemovingOnScrollListener
import eu.soldebex.core.domain.log.logDebug
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.kodein.di.generic.factory

/**
 * Works in two modes chosen by viewModel.isHdlh. HDLH mode uses HDLHReportsTableAdapter and leaves
 * the category strip and column-header averages untouched.
 */
class ReportsTableFragment : BaseFragment() {

    companion object {
        /**
         * These keys only need to match between newInstance and onCreate.
         */
        private const val ARG_FILTER = "filter"
        private const val ARG_IS_HDLH = "is_hdldh_arg"

        /**
         * Both arguments are optional. A null filter makes onCreate skip filter(), so no report
         * load is requested before viewModel.start().
         */
        fun newInstance(
            filter: ChildDevelopmentReportsFilter? = null,
            isHdlh: Boolean? = false
        ): ReportsTableFragment = ReportsTableFragment().apply {
            setArgs(
                ARG_FILTER to filter,
                ARG_IS_HDLH to isHdlh
            )
        }
    }

    /**
     * The Kodein factory builds the view model for this fragment; the flow below is built for the
     * hosting activity, which onCreate casts to BaseActivity.
     */
    private val viewModelProvider: (Fragment) -> ReportsTableViewModel by factory()

    private val flowProvider: (BaseActivity) -> ReportsTableFlow by factory()

    /**
     * Lazy, so the adapter type is decided on first access by viewModel.isHdlh. That flag is set
     * in onCreate, before initView first touches this property. showType and progressType are read
     * only once, at creation. Later filter changes reach the adapter through the setters in
     * showReport.
     */
    private val reportAdapter: AbstractTableAdapter<ReportSubcategory, ChildReportModel, ReportsTableCellData> by lazy {
        if (viewModel.isHdlh) HDLHReportsTableAdapter(requireContext()) else ReportsTableAdapter(
            requireContext(),
            showType,
            progressType
        )
    }
    /**
     * Starts empty and is filled by showLegend whenever legendItemsLiveData emits.
     */
    private val legendAdapter = ReportLegendAdapter(mutableListOf())

    /**
     * Assigned in initView. showReport uses it in non-HDLH mode, so it must exist before a report
     * is delivered in that mode.
     */
    private lateinit var categoriesAdapter: ReportCategoriesAdapter

    private lateinit var viewModel: ReportsTableViewModel
    private lateinit var flow: ReportsTableFlow

    /**
     * Set only from moreDataAvailable. Only an explicit false marks the last page; null or true
     * leaves paging enabled.
     */
    private var isLastPage = false
    /**
     * Mirrors the loading indicator through setLoadingIndicatorVisible, so onScroll does not ask
     * for another page while one is loading.
     */
    private var isLoading = false

    /**
     * Defaults hold until filter() runs. showReport copies them into the table adapter, and
     * onCellSelected passes showType to the view model.
     */
    private var showType: ChildDevelopmentReportsFilter.ShowType = ChildDevelopmentReportsFilter.ShowType.DETAILED_PERCENTAGE
    private var progressType: ChildDevelopmentReportsFilter.ProgressType = ChildDevelopmentReportsFilter.ProgressType.PROGRESS_AS_OF

    override fun getLayoutResId(): Int = R.layout.fragment_reports_table

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun loadScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    /**
     * Order matters here. The view model must exist before the observers are registered. The
     * observers are registered before filter() and start(), so their first emissions are caught.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)

        observeLoadingVisible(viewModel, this)
        observeReportDate(viewModel, this)
        observeLegend(viewModel, this)
        observeShowOverAllAgeBandDetails(viewModel, this)
        observeShowBringUpToSpeed(viewModel, this)

        val reportsFilter = arguments?.getParcelable<ChildDevelopmentReportsFilter>(ARG_FILTER)
        // getBoolean falls back to false when the key is absent. This must be set before anything
        // reads reportAdapter, because the lazy adapter is built from it.
        viewModel.isHdlh = arguments?.getBoolean(ARG_IS_HDLH) ?: false
        reportsFilter?.let(::filter)
        observeTotalObservationsCountLiveData()

        viewModel.start()
    }

    /**
     * Stores the display types first and then requests the load. The adapter only receives the new
     * types when the resulting report reaches showReport.
     */
    fun filter(filter: ChildDevelopmentReportsFilter) {
        showType = filter.showType
        progressType = filter.progressType
        viewModel.loadReport(filter)
    }

    override fun initView(view: View) {
        super.initView(view)

        // The legend scrolls horizontally as a single row.
        with(requireView().findViewById<RecyclerView>(R.id.legend_recycler_view)) {
            layoutManager = horizontalLayoutManager()
            adapter = legendAdapter
        }

        // The category cell size is 57.6dp converted to pixels for the current density. Tapping a
        // category shows its name in a tooltip anchored to the tapped view.
        categoriesAdapter =
            ReportCategoriesAdapter(mutableListOf(), requireActivity().dip(57.6f)).apply {
                setOnCategoryClick { category, v ->
                    showToolTip(category.name, v)
                }
            }
        with(requireView().findViewById<RecyclerView>(R.id.categories_recycler_view)) {
            layoutManager = horizontalLayoutManager()
            adapter = categoriesAdapter
        }

        // Reading reportAdapter here triggers its lazy creation, so the adapter type is fixed from
        // this point.
        requireView().findViewById<TableView>(R.id.table_view).adapter =
            reportAdapter

        // While attached, this listener copies each category-strip scroll delta onto the table's
        // column headers and cells. It also shifts every cell row horizontally by dx. The range
        // runs through childCount inclusive, and a null child is skipped by the safe call.
        val categoriesOnScrollListener = object : SelfRemovingOnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                requireView().findViewById<TableView>(R.id.table_view).columnHeaderRecyclerView.scrollBy(
                    dx,
                    dy
                )
                requireView().findViewById<TableView>(R.id.table_view).cellRecyclerView.scrollBy(
                    dx,
                    dy
                )
                val childCount =
                    requireView().findViewById<TableView>(R.id.table_view).cellLayoutManager.childCount
                if (childCount >= 0) {
                    (0..childCount).forEach { itemPosition ->
                        val cellLayout = requireView().findViewById<TableView>(R.id.table_view).cellLayoutManager.getChildAt(itemPosition)
                        cellLayout?.scrollBy(dx, 0)
                    }
                }
            }
        }

        // Attaches the sync listener on ACTION_DOWN only while the table header is idle. This
        // keeps table-driven scrolling (see the listener below) from being fed back into the
        // table. The listener is detached on ACTION_UP when scrollY still equals the value saved
        // on touch-down.
        requireView().findViewById<RecyclerView>(R.id.categories_recycler_view).addOnItemTouchListener(object :
            RecyclerView.OnItemTouchListener {
            private var lastY = 0
            // Forwards events only while the strip is idle. It returns false so the strip's
            // children still receive the touch.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) onTouchEvent(rv, e)
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                when {
                    e.action == MotionEvent.ACTION_DOWN && requireView().findViewById<TableView>(R.id.table_view).columnHeaderRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE -> {
                        lastY = rv.scrollY
                        rv.addOnScrollListener(categoriesOnScrollListener)
                    }
                    e.action == MotionEvent.ACTION_UP && rv.scrollY == lastY -> rv.removeOnScrollListener(categoriesOnScrollListener)
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
        // The reverse direction: horizontal table scrolling moves the category strip by the same
        // delta.
        requireView().findViewById<TableView>(R.id.table_view).horizontalRecyclerViewListener
            .setOnScrollListener { dx, dy ->
                requireView().findViewById<RecyclerView>(R.id.categories_recycler_view)
                    .scrollBy(dx, dy)
            }
        // A click and a long press behave the same for cells and for column headers. Row header
        // events are ignored.
        requireView().findViewById<TableView>(R.id.table_view).tableViewListener =
            object : ITableViewListener {
                override fun onCellLongPressed(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
                    onCellSelected(column, row)
                }

                override fun onCellClicked(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
                    onCellSelected(column, row)
                }

                override fun onColumnHeaderClicked(columnHeaderView: RecyclerView.ViewHolder, column: Int) {
                    onSubcategoryClick(column, columnHeaderView.itemView)
                }

                override fun onColumnHeaderLongPressed(columnHeaderView: RecyclerView.ViewHolder, column: Int) {
                    onSubcategoryClick(column, columnHeaderView.itemView)
                }

                override fun onRowHeaderClicked(rowHeaderView: RecyclerView.ViewHolder, row: Int) {
                }

                override fun onRowHeaderLongPressed(rowHeaderView: RecyclerView.ViewHolder, row: Int) {
                }

            }
        // Gives the row header column a 4dp elevation and a white background.
        requireView().findViewById<TableView>(R.id.table_view).rowHeaderRecyclerView.apply {
            elevation = requireActivity().dip(4f).toFloat()
            backgroundColorResource = R.color.white
        }
    }

    /**
     * Pages only on downward scrolls, measured on the row header list. Example: with 20 rows, the
     * first visible row at 12 and 8 visible, 8 + 12 >= 20, so the next page loads. Lists with
     * fewer than 10 rows never page.
     */
    override fun onScroll(dx: Int, dy: Int) {
        logDebug("onScroll: $dx, $dy")

        val layoutManager = requireView().findViewById<TableView>(R.id.table_view).rowHeaderLayoutManager

        if (dy > 0) {
            val visibleItemCount: Int = layoutManager.childCount
            val totalItemCount: Int = layoutManager.itemCount
            val firstVisibleItemPosition: Int =
                layoutManager.findFirstVisibleItemPosition()
            if (!isLoading && !isLastPage) {

                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= 10
                ) {
                    logDebug("loadMore")
                    viewModel.loadMore()
                }
            }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The same flag drives both this fragment's indicator and the paging guard.
        requireView().findViewById<LoadingIndicatorView>(R.id.report_table_loading_indicator_view).setLoading(visible)
        isLoading = visible
    }

    /**
     * reportLiveData replaces the whole table. moreReportsLiveData appends rows.
     * averageScoreLiveData replaces the column headers.
     */
    private fun observeReportDate(viewModel: ReportsTableViewModel, owner: LifecycleOwner) {
        viewModel.reportLiveData.observe(owner, Observer { data ->
            data?.let { showReport(data) }
        })
        viewModel.moreReportsLiveData.observe(owner, Observer { data ->
            data?.let { showMoreReport(data) }
        })
        viewModel.moreDataAvailable.observe(owner, Observer { areMoreAvailable ->
            isLastPage = areMoreAvailable == false
        })
        viewModel.averageScoreLiveData.observe(owner, Observer { data ->
            data?.let { showAverageScores(data) }
        })
    }

    private fun observeLegend(viewModel: ReportsTableViewModel, owner: LifecycleOwner) {
        viewModel.legendItemsLiveData.observe(owner, Observer { data ->
            data?.let { showLegend(data) }
        })
    }

    private fun observeShowOverAllAgeBandDetails(viewModel: ReportsTableViewModel, owner: LifecycleOwner) {
        // The Triple carries the child, the EYO category and the subcategory id, in that order.
        viewModel.showOverallAgeBandDetails.observe(owner, Observer { data ->
            data?.let {
                showOverAllAgeBandDetails(it.first, it.second, it.third)
            }
        })
    }

    private fun observeShowBringUpToSpeed(viewModel: ReportsTableViewModel, owner: LifecycleOwner) {
        viewModel.showBringUpToSpeed.observe(owner, Observer { data ->
            data?.let {
                showBringUpToSpeed(data)
            }
        })
    }

    /**
     * The casts rely on reportAdapter having been built for the same isHdlh value, so isHdlh must
     * not change afterwards. The current showType and progressType are set before the items, so
     * the new data renders with them.
     */
    private fun showReport(report: DevelopmentProgressReportTableData) {
        if (!viewModel.isHdlh) {
            categoriesAdapter.setNewData(report.categoryHeadersList)
            (reportAdapter as ReportsTableAdapter).showType = showType
            (reportAdapter as ReportsTableAdapter).progressType = progressType
            (reportAdapter as ReportsTableAdapter).setAllItems(report.subCategoryHeadersList,
                report.childrenList, report.childSubcategoryValues)
        } else {
            (reportAdapter as HDLHReportsTableAdapter).setAllItems(report.subCategoryHeadersList,
                report.childrenList, report.childSubcategoryValues)
        }
    }

    /**
     * Appends the new rows after the current row count. Both childrenList and
     * childSubcategoryValues must be non-null, or the !! throws.
     */
    private fun showMoreReport(report: DevelopmentProgressReportTableData) {
        reportAdapter.addRowRange(reportAdapter.rowHeaderRecyclerViewAdapter.itemCount, report.childrenList!!, report.childSubcategoryValues!!)
    }

    /**
     * In HDLH mode the averages are dropped, and the column headers keep the values from
     * setAllItems.
     */
    private fun showAverageScores(scores: List<ReportSubcategory>) {
        if (!viewModel.isHdlh) (reportAdapter as ReportsTableAdapter).setColumnHeaderItems(scores)
    }

    private fun showLegend(items: List<ReportLegend>) {
        legendAdapter.setNewData(items)
    }

    /**
     * Does nothing when the fragment has no context. The tooltip closes on any touch, consuming
     * it, and appears below the anchor.
     */
    private fun showToolTip(text: String, view: View) {
        context?.let {
            Tooltip.Builder(it)
                .text(text)
                .anchor(view)
                .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
                .styleId(R.style.Tooltip_Dark)
                .overlay(false)
                .arrow(true)
                .create()
                .show(view, Tooltip.Gravity.BOTTOM)
        }
    }

    private fun onSubcategoryClick(index: Int, view: View) {
        val subcategory = reportAdapter.getColumnHeaderItem(index)
    }

    /**
     * Looks up the cell, the child row header and the subcategory column header at the same
     * position. The view model is called only when both headers are non-null, while the cell item
     * is passed as it is.
     */
    private fun onCellSelected(col: Int, row: Int) {
        val item = reportAdapter.getCellItem(col, row)
        val childItem = reportAdapter.getRowHeaderItem(row)
        val subcategoryHeader = reportAdapter.getColumnHeaderItem(col)

        if (childItem != null && subcategoryHeader != null) {
            viewModel.onCellSelected(item, childItem, subcategoryHeader, showType)
        }
    }

    private fun showOverAllAgeBandDetails(child: ChildReportModel, eyoCategory: EYOCategory, subcategoryId: String){
        // Only the child's id and name reach the flow, not the whole model.
        flow.showOverAllAgeBandDetails(child.id, child.name, eyoCategory, subcategoryId)
    }

    private fun showBringUpToSpeed(args: ReportsTableViewModel.ShowBringUpSpeedArgs) {
        // Unpacks the view model's argument holder into the flow's separate parameters.
        flow.showBringUpToSpeed(args.childId, args.childName, args.category, args.subcategoryId,
            args.ageBandId, args.eyoCategories)
    }

    /**
     * Observed with the fragment itself as owner. The text is written through requireView, so a
     * value must not arrive before the view exists.
     */
    private fun observeTotalObservationsCountLiveData() {
        viewModel.totalObservationsCountLiveData.observe(this, Observer { data ->
            requireView().findViewById<TextView>(R.id.total_count_text_view).text = data
        })
    }
}
