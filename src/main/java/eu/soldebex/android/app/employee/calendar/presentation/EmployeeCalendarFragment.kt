/*
 * Lists calendar items for one staff member and opens the details of a tapped one. onCreate gets
 * the view model from the factory, hands it the staff id from the arguments and builds the flow
 * controller. initView attaches the adapter, replaces its data on each LiveData post and then
 * starts the view model. Each row joins the formatted date, start time and title, and a tap picks
 * the detail screen by content type.
 */
package eu.soldebex.android.app.employee.calendar.presentation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CalendarDayItemsModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.employee.calendar.flow.EmployeeCalenderFlow
import eu.soldebex.android.app.employee.calendar.flow.EmployeeCalenderFlowController

import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * A staff member's calendar of this week; an event, activity or holiday opens its details.
 */
class EmployeeCalendarFragment : BaseFragment() {

    companion object {
        private const val ARG_STAFF_ID = "staff_id"

        /**
         * The id travels as an argument so it is restored with the fragment.
         */
        fun newInstance(staffId: String): EmployeeCalendarFragment = EmployeeCalendarFragment().setArgs(ARG_STAFF_ID to staffId)
    }

    private val viewModelProvider: (Fragment) -> EmployeeCalendarViewModel by factory()
    private lateinit var viewModel: EmployeeCalendarViewModel
    private lateinit var flow: EmployeeCalenderFlow
    private val dateFormatter: DateFormatter by instance()

    /**
     * The adapter is created with the fragment and keeps its data across view recreation.
     */
    private val itemsAdapter = object : BaseQuickAdapter<CalendarDayItemsModel, BaseViewHolder>(R.layout.layout_popup_choice_item, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: CalendarDayItemsModel) {
            // Blank parts are dropped and the rest joined with two spaces: no start time gives
            // "date  title".
            helper.setText(android.R.id.text1, listOf(dateFormatter.formatDisplayDate(item.date), item.startTime, item.title).filter { it.isNotBlank() }.joinToString("  "))
            helper.itemView.setOnClickListener { openItem(item) }
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_employee_calendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // A missing argument leaves the id empty.
        viewModel.staffId = arguments?.getString(ARG_STAFF_ID).orEmpty()
        flow = EmployeeCalenderFlowController(activity as BaseActivity, this)
    }

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.employee_calendar_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = itemsAdapter
        }
        // Each post replaces the whole list.
        viewModel.calendarItemsLiveData.observe(this) { itemsAdapter.setNewData(it) }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Loading shows in this layout's own indicator view, if the view exists.
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    private fun openItem(item: CalendarDayItemsModel) {
        // For any other content type a tap does nothing.
        when (item.contentType) {
            "event" -> flow.showEventDetails(item.contentId)
            "activity" -> flow.showActivityDetails(item.contentId)
            "holiday" -> flow.showHolidayDetails(item.contentId)
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
