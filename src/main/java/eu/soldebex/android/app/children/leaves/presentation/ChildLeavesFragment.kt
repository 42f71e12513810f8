/*
 * Shows a child's leave screen: a horizontally scrolling, paged list of holidays and a grouped bar
 * chart of monthly sick and vacation leave for one year. onCreate reads the child from the
 * arguments, builds the view model and flow, attaches observers and loads the first page of
 * holidays, while initView wires paging and styles the chart once. Each onResume subscribes to the
 * leaves stream and requests the graph data; each emission rebinds the year picker and draws the
 * current year. Navigation events with id 0 and a String tag open that holiday through the flow.
 */
package eu.soldebex.android.app.children.leaves.presentation

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.leaves.flow.ChildLeavesFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.ChildLeavesView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.YearLeavesView
import kotlinx.android.synthetic.main.fragment_child_leaves.*
import org.joda.time.DateTime
import org.kodein.di.generic.factory

class ChildLeavesFragment : BaseFragment() {

    /**
     * Kodein factories: the view model is built for this fragment and the flow for the host
     * activity, both in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ChildLeavesViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildLeavesFlow by factory()
    private lateinit var flow: ChildLeavesFlow

    private lateinit var viewModel: ChildLeavesViewModel
    private var childId = ""
    private var child: ChildModelView = ChildModelView()
    private val holidaysAdapter: ChildHolidaysAdapter by lazy {
        ChildHolidaysAdapter(
            arrayListOf(), { holiday -> onHolidayClick(holiday) })
    }

    companion object {

        const val ARG_CHILD = "child"

        /**
         * Putting the child in the arguments under ARG_CHILD is what lets onCreate read it back.
         */
        fun newInstance(child: ChildModelView) = ChildLeavesFragment().apply {
            setArgs(ARG_CHILD to child)
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.fragment_child_leaves

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the arguments are missing or hold no ChildModelView under ARG_CHILD.
        child = arguments?.get(ARG_CHILD) as ChildModelView
        childId = child.id
        // The view model must exist before the observe calls below and before getBaseViewModel is
        // called.
        viewModel = viewModelProvider(this)
        // Throws if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        viewModel.observeNavigationEvent(this)
        viewModel.observeChildHolidays(this)
        // The first holiday page loads once per creation, not on every resume.
        viewModel.loadChildHolidays(childId)
    }

    override fun initView(view: View) {
        with(holidays_recycler_view) {
            layoutManager = horizontalLayoutManager()
            adapter = holidaysAdapter
        }
        // The footer view and listener are tied to the recycler, so scrolling to its end asks the
        // view model for the next page.
        holidaysAdapter.setLoadMoreView(LoadingMoreIndicatorView(0))
        holidaysAdapter.setOnLoadMoreListener({
            viewModel.loadMoreChildHolidays()
        }, holidays_recycler_view)
        initChart()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen adds a subscription through
        // addDisposable and reloads the graph.
        viewModel.subscribeChildLeaves()
        viewModel.loadChildLeavesGraph(child)
    }

    /**
     * The chart's visibility is driven by the same loading flag through inVisible.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
        bar_chart.inVisible(visible)
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        // Only id 0 is handled; other ids, or a tag that is not a String, do nothing.
        when (event.id) {
            0 -> (event.tag as? String)?.let { holidayId ->
                flow.showHoliday(holidayId)
            }
        }
    }

    /**
     * Zoom is turned off and only dragging is kept, shadows are drawn behind bars, and taps show
     * the CountMarker layout.
     */
    private fun initChart() {
        with(bar_chart) {
            setPinchZoom(false)
            setDoubleTapToZoomEnabled(false)
            isDragEnabled = true
            setScaleEnabled(false)
            setDrawBarShadow(true)
            marker = CountMarker(this@ChildLeavesFragment.requireContext(), R.layout.layout_leaves_chart_marker)
        }
        with(bar_chart) {
            setExtraOffsets(10f, 0f, 10f, 0f)
        }
        with(bar_chart) {
            setDrawGridBackground(false)
            setDrawBorders(false)
            description = null
        }
        // Legend styling is skipped when the fragment has no context.
        context?.let { context ->
            with(bar_chart.legend) {
                setEnabled(true)
                verticalAlignment = Legend.LegendVerticalAlignment.TOP
                horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                setDrawInside(false)
                form = Legend.LegendForm.CIRCLE
                textColor = context.color(R.color.primaryTextColor)
                textSize = 10f
                typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_semi_bold)
                xOffset = 0f
            }
        }
        with(bar_chart) {
            // Clears any highlighted bar; the left axis is hidden, and values are labelled on the
            // right axis in formatYAxis.
            highlightValue(null)
            with(axisLeft) {
                setEnabled(false)
                axisMinimum = 0f
            }
        }
        context?.let { context ->
            with(bar_chart) {
                // This text shows whenever the chart has no data, for example after resetChart.
                setNoDataText(context.getString(R.string.no_data_available))
                setNoDataTextColor(context.color(R.color.primaryTextColorDark))
                setNoDataTextTypeface(
                    ResourcesCompat.getFont(
                        context, R.font.proxima_nova_semi_bold
                    )
                )
            }
        }
    }

    /**
     * The observers follow the owner's lifecycle: a first page replaces the list, a further page
     * is appended, and a disabled flag stops paging.
     */
    private fun ChildLeavesViewModel.observeChildHolidays(owner: LifecycleOwner) {
        childHolidaysObservable.observe(owner) { holidays ->
            showHolidays(holidays)
        }
        moreChildHolidaysObservable.observe(owner) { holidays ->
            showMoreHolidays(holidays)
        }
        moreChildHolidaysEnabledObservable.observe(owner) { enabled ->
            setLoadMoreHolidaysEnabled(enabled)
        }
    }


    private fun showHolidays(holidays: List<HolidayView>) {
        // Replaces the whole list, unlike showMoreHolidays, which appends.
        holidaysAdapter.setNewData(holidays)
    }

    private fun showMoreHolidays(holidays: List<HolidayView>) {
        holidaysAdapter.addData(holidays)
        // Marks the page as loaded so the adapter can ask for the next one.
        holidaysAdapter.loadMoreComplete()
    }

    private fun setLoadMoreHolidaysEnabled(enabled: Boolean) {
        // Only false has an effect; true leaves the paging state unchanged.
        if (!enabled) {
            holidaysAdapter.loadMoreEnd()
        }
    }

    private fun ChildLeavesViewModel.subscribeChildLeaves() {
        this@ChildLeavesFragment.addDisposable(childLeavesObservable.subscribe {
            onLeavesLoadSuccess(it)
        })
    }

    private fun onLeavesLoadSuccess(childLeavesView: ChildLeavesView) {
        // Only the first two years are offered in the popup; picking one redraws the chart for
        // that year.
        val years = childLeavesView.years.take(2)
        years_text_view.setOnClickListener { view ->
            view.showSelectPopUp(years) { _, selectedYear, _ ->
                showYearLeaves(selectedYear)
            }
        }
        // Compares the system year, as a string, with each year field; if neither year matches,
        // nothing is drawn automatically.
        years.firstOrNull { it.year == DateTime().year.toString() }?.let { currentYearLeaves ->
            showYearLeaves(currentYearLeaves)
        }
    }

    private fun onHolidayClick(holiday: HolidayView) {
        viewModel.openHoliday(holiday)
    }

    private fun showYearLeaves(year: YearLeavesView) {
        years_text_view.text = year.year
        holiday_days_count_text_view.text = "${year.holidayDaysCount} ${getString(R.string.vacation_days)}"
        planned_holidays_count_text_view.text =
            "${year.plannedHolidaysCount} ${getString(R.string.planned_holidays)}"
        sick_days_count_text_view.text = "${year.sickDaysCount} ${getString(R.string.sick_days)}"
        // When every count is zero the chart is cleared, so its no-data text appears instead of
        // empty bars.
        if (year.holidayDaysCount == 0 && year.plannedHolidaysCount == 0 && year.sickDaysCount == 0) {
            resetChart(bar_chart)
        } else {
            context?.let { context ->
                val sickEntries = arrayListOf<BarEntry>()
                val vacationEntries = arrayListOf<BarEntry>()
                // Each month's index is its x position, and both sets get an entry per month so
                // groupBars can pair them; e.g. month 3 with one sick leave of 2 gives sick (3,2)
                // and vacation (3,0).
                year.months.forEachIndexed { index, month ->
                    if (month.leaves.isEmpty()) {
                        vacationEntries.add(buildEntry(index.toFloat(), 0f))
                        sickEntries.add(buildEntry(index.toFloat(), 0f))
                    } else {
                        // A single leave type gets an empty bar in the other data set so both stay paired per month.
                        if (month.leaves.size == 1) {
                            // A lone leave of any type other than "sick" pads the sick set with a
                            // zero bar.
                            if (month.leaves.first().type == "sick") {
                                vacationEntries.add(buildEntry(index.toFloat(), 0f))
                            } else {
                                sickEntries.add(buildEntry(index.toFloat(), 0f))
                            }
                        }
                        // Leaves of any type other than "vacation" or "sick" are not plotted; each
                        // plotted leave is attached to its entry as data.
                        month.leaves.forEach { leave ->
                            when (leave.type) {
                                "vacation" -> {
                                    vacationEntries.add(buildEntry(index.toFloat(), leave.value.toFloat(), leave))
                                }
                                "sick" -> {
                                    sickEntries.add(buildEntry(index.toFloat(), leave.value.toFloat(), leave))
                                }
                            }
                        }
                    }
                }
                val sickDataSet = BarDataSet(sickEntries, context.getString(R.string.sick)).apply {
                    barShadowColor = context.color(R.color.leaves_chart_shadow_color)
                    color = context.color(R.color.leaves_chart_sick_color)
                }
                val vacationDataSet =
                    BarDataSet(vacationEntries, context.getString(R.string.vacation)).apply {
                        barShadowColor = context.color(R.color.leaves_chart_shadow_color)
                        color = context.color(R.color.leaves_chart_vacation_color)
                    }
                // The list order puts the sick bar before the vacation bar inside each group.
                val dataSets = listOf(sickDataSet, vacationDataSet).toMutableList() as MutableList<IBarDataSet>
                val data = BarData(dataSets).apply {
                    // With groupBars(0, 0.06, 0.02), a group is 2 × (0.45 + 0.02) + 0.06 = 1.0
                    // wide, so each month fills exactly one x unit.
                    barWidth = 0.45f
                    setValueFormatter(LargeValueFormatter())
                    // Values are not drawn on the bars.
                    setDrawValues(false)
                }
                with(bar_chart) {
                    this.data = data
                    // The axes are formatted after the data is set and before grouping, each using
                    // the month names from this year.
                    formatXAxis(context, this, year.months.map { it.month })
                    formatYAxis(this)
                    // Grouping starts at x 0, so month i spans [i, i+1), which matches the x-axis
                    // minimum of 0 and its centred labels.
                    data.groupBars(0f, 0.06f, 0.02f)
                    setFitBars(true)
                    // Animates the bars over 1500 ms before the redraw.
                    animateY(1500)
                    invalidate()
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Centred labels with granularity 1 put each month name under its group; labelCount equals the
     * number of months so every month is labelled.
     */
    private fun formatXAxis(context: Context, barChart: BarChart, xValues: List<String>) {
        with(barChart.xAxis) {
            resetAxisMinimum()
            setDrawGridLines(false)
            setDrawAxisLine(true)
            setCenterAxisLabels(true)
            axisLineColor = context.color(R.color.child_leaves_x_axis_line_color)
            textColor = context.color(R.color.child_leaves_months_text_color)
            typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_semi_bold)
            textSize = 9f
            granularity = 1f
            position = XAxis.XAxisPosition.BOTTOM
            axisMinimum = 0f
            // Maps each x index to a month name, so index 0 reads as the first month given.
            valueFormatter = IndexAxisValueFormatter(xValues)
            labelCount = xValues.size
            xOffset = 10f
            yOffset = 10f
        }
    }

    /**
     * The right axis shows whole-number steps from 0; styling is skipped when the fragment has no
     * context.
     */
    private fun formatYAxis(barChart: BarChart) {
        context?.let { context ->
            with(barChart.axisRight) {
                resetAxisMinimum()
                isEnabled = true
                setDrawAxisLine(false)
                setDrawGridLines(false)
                textColor = context.color(R.color.child_leaves_y_axis_text_color)
                typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_semi_bold)
                textSize = 10f
                granularity = 1f
                isGranularityEnabled = true
                axisMinimum = 0f
            }
        }
    }

    /**
     * The optional data lets an entry carry its leave object; padding entries pass none.
     */
    private fun buildEntry(xValue: Float, yValue: Float, data: Any? = null) =
        BarEntry(xValue, yValue, data)

    /**
     * fitScreen resets any drag or zoom, the values and formatter are cleared, and clear() removes
     * the data so the no-data text appears.
     */
    private fun resetChart(barChart: BarChart) {
        barChart.fitScreen()
        barChart.data?.clearValues()
        barChart.xAxis.valueFormatter = null
        barChart.notifyDataSetChanged()
        barChart.clear()
        barChart.invalidate()
    }

}
