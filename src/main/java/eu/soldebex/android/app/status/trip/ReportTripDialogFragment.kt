/*
 * A dialog for reporting children and staff as on or off a trip. It takes the two lists as
 * arguments, asks ReportTripViewModel to build report items from them and shows those items in a
 * RecyclerView whose first row is a header with bulk-time and select-all controls. User actions
 * are forwarded to the view model: tab changes, per-item now toggles, time picks, select-all
 * clicks and submit. The fragment then draws whatever the view model's observables emit back,
 * including items, header text, select-all state, opening and closing hours and the success
 * message. Subscriptions are made on every resume, while the initial load runs only on the first
 * resume after onCreate.
 */
package eu.soldebex.android.app.status.trip

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ReportTripItem

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.status.presentation.widget.ReportTripAdapter
import eu.soldebex.core.domain.date.now

import org.jetbrains.anko.textColor
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class ReportTripDialogFragment : BaseDialogFragment() {

    companion object {

        private const val ARG_CHILDREN = "children"
        private const val ARG_STAFF = "staff"

        /**
         * The lists are stored under ARG_CHILDREN and ARG_STAFF, and onCreate reads them back as
         * parcelable array lists under the same keys.
         */
        fun newInstance(children: List<ClassChild>, staff: List<ClassStaff>): ReportTripDialogFragment {
            return ReportTripDialogFragment().apply {
                setArgs(
                        ARG_CHILDREN to children,
                        ARG_STAFF to staff
                )
            }
        }

    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * A factory keyed by the fragment; it is invoked once in onCreate to obtain the view model.
     */
    private val viewModelProvider: (Fragment) -> ReportTripViewModel by factory()
    private lateinit var viewModel: ReportTripViewModel
    private lateinit var reportTripAdapter: ReportTripAdapter
    private lateinit var headerManualTextView: TextView
    private lateinit var manualSelectAllButton: TextView
    private lateinit var nowSelectAllButton: TextView
    private val dateFormatter: DateFormatter by instance()
    /**
     * Gates start() and loadReportTripItems to the first onResume. It is set to true again in
     * onCreate, so a newly created fragment loads its items again.
     */
    private var firstLoad = true
    private var children = listOf<ClassChild>()
    private var staff = listOf<ClassStaff>()
    /**
     * Holds the current time until openingHoursObservable emits. It is the starting time shown by
     * the header's time picker.
     */
    private var minTime: Long = now()
    /**
     * Stays at -1 until closingHoursObservable emits a value.
     */
    private var maxTime: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle or key yields an empty list rather than null, so
        // loadReportTripItems always receives non-null lists.
        children = arguments?.getParcelableArrayList(ARG_CHILDREN) ?: listOf()
        staff = arguments?.getParcelableArrayList(ARG_STAFF) ?: listOf()

        viewModel = viewModelProvider(this)
        // The adapter starts with an empty list and is filled later by reportItemsObservable. Its
        // two callbacks route a row's now toggle and its manual-time tap back into this fragment.
        reportTripAdapter = ReportTripAdapter(
                mutableListOf(),
                dateFormatter,
                { item, isNow -> onItemNowChanged(item, isNow) },
                { onManualTimeClick(it) }
        )
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_report_trip_bus_meeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.icon_image_view).setImageResource(R.drawable.ic_status_trip_white_large)
        requireView().findViewById<ImageView>(R.id.icon_image_view).setBackgroundResource(R.drawable.custom_circle__bg_blue_white_borders)

        val layoutInflater = LayoutInflater.from(context)
        val headerView = layoutInflater.inflate(R.layout.layout_report_with_time_header, null, false)
        headerManualTextView = headerView.findViewById(R.id.header_manual_time_text_view)
        manualSelectAllButton = headerView.findViewById(R.id.manual_select_all_text_view)
        nowSelectAllButton = headerView.findViewById(R.id.now_select_all_text_view)

        // Both the header cell and the manual select-all button show a time-format hint that
        // matches the 12-hour or 24-hour setting of dateFormatter.
        if (dateFormatter.is24Hours) {
            manualSelectAllButton.text = getString(R.string.hh_mm)
            headerManualTextView.text = getString(R.string.hh_mm)
        } else {
            manualSelectAllButton.text = getString(R.string.hh_mm_a)
            headerManualTextView.text = getString(R.string.hh_mm_a)
        }

        headerManualTextView.setOnClickListener({ onHeaderManualTextViewClick() })
        manualSelectAllButton.setOnClickListener({ onManualSelectAllClick() })
        nowSelectAllButton.setOnClickListener({ onNowSelectAllClick() })

        // underlined text
        manualSelectAllButton.paintFlags = manualSelectAllButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        nowSelectAllButton.paintFlags = nowSelectAllButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The header row is attached before the adapter is set on the RecyclerView, so it appears
        // as the list's first row from the first layout pass.
        reportTripAdapter.addHeaderView(headerView)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = reportTripAdapter
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener({ dismiss() })
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener({ onSubmitClick() })
    }

    override fun onResume() {
        super.onResume()
        viewModel.apply {
            // All subscriptions are registered again on each resume and passed to addDisposable.
            subscribeActiveTabsObservable(this)
            subscribeLoadingVisible(this)
            subscribeLoadingError(this)
            subscribeError(this)
            subscribeValidationErrors(this)
            subscribeOpeningHours(this)
            subscribeClosingHours(this)
            subscribeReportItems(this)
            subscribeItemChanged(this)
            subscribeManualAllTimeDisplay(this)
            subscribeSelectAllState(this)
            subscribeReportTripSuccess(this)

            // On first resume only, start() runs before the items are built from the argument
            // lists.
            if (firstLoad) {
                start()
                loadReportTripItems(children, staff)
            }

            firstLoad = false
        }

    }

    private fun subscribeActiveTabsObservable(viewModel: ReportTripViewModel) {
        addDisposable(viewModel.activeTabsObservable
                .subscribe({ setupActiveTabs(it) }))
    }

    /**
     * The loading indicator and the main content are mutually exclusive. Showing one hides the
     * other.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        requireView().findViewById<RelativeLayout>(R.id.main_content).visible(!visible)
    }

    private fun subscribeOpeningHours(viewModel: ReportTripViewModel) {
        addDisposable(viewModel.openingHoursObservable
                .subscribe { minTime = it })
    }

    private fun subscribeClosingHours(viewModel: ReportTripViewModel) {
        addDisposable(viewModel.closingHoursObservable
                .subscribe { maxTime = it })
    }

    private fun subscribeReportItems(viewModel: ReportTripViewModel) {
        addDisposable(viewModel.reportItemsObservable
                .subscribe { reportTripAdapter.setNewData(it) })
    }

    private fun subscribeItemChanged(viewModel: ReportTripViewModel) {
        // Any change to an item redraws the whole adapter rather than a single row.
        addDisposable(viewModel.itemChangedObservable
                .subscribe { reportTripAdapter.notifyDataSetChanged() })
    }

    private fun subscribeManualAllTimeDisplay(viewModel: ReportTripViewModel) {
        addDisposable(viewModel.manualAllTimeDisplayObservable
                .subscribe { headerManualTextView.text = it })
    }

    private fun subscribeSelectAllState(viewModel: ReportTripViewModel) {
        addDisposable(viewModel.selectAllNowStateObservable
                .subscribe { updateSelectAllNowButton(it) })
    }

    private fun subscribeReportTripSuccess(viewModel: ReportTripViewModel) {
        addDisposable(viewModel.reportTripSuccessObservable
                .subscribe {
                    dismiss()

                    if (it.isNotEmpty()) {
                        activity?.showSnackbar(it)
                    }
                })
    }

    /**
     * These tags must match the tags set in setupActiveTabs. Any other tag is ignored.
     */
    private fun onTabSelected(type: String) {
        if (type == "on_trip") {
            viewModel.loadOnTripItems()
        } else if (type == "off_trip") {
            viewModel.loadOffTripItems()
        }
    }

    private fun onManualTimeClick(reportTripItem: ReportTripItem) {
        // The picker opens at the item's current time and passes -1L for both extra arguments. The
        // picked time goes to onItemManualTimeSelected, and the list changes only when the view
        // model emits again.
        showTimePicker(reportTripItem.time, -1L, -1L, dateFormatter.is24Hours) { _, _, time ->
            viewModel.onItemManualTimeSelected(reportTripItem, time)
        }
    }

    private fun onHeaderManualTextViewClick() {
        // Starts at minTime, which is the opening hour once it has arrived and the current time
        // before that. The picked time is applied to all items through onManualAllTimeSelected.
        showTimePicker(minTime, -1L, -1L, dateFormatter.is24Hours) { _, _, time ->
            viewModel.onManualAllTimeSelected(time)
        }
    }

    private fun onManualSelectAllClick() {
        viewModel.onManualSelectAll()
    }

    private fun onNowSelectAllClick() {
        // The button's tag holds the last state set by updateSelectAllNowButton. Before the first
        // emission the tag is null and counts as false, so the first click requests select all. If
        // the tag is true, the click sends false, which means remove all.
        val selectAll = !(nowSelectAllButton.tag as Boolean? ?: false)
        viewModel.onNowSelectAll(selectAll)
    }

    private fun updateSelectAllNowButton(selectAll: Boolean) {
        // The tag is stored so that onNowSelectAllClick can flip it. When true, the button offers
        // remove all in red. When false, it offers select all in blue. The colour is applied only
        // while a context is available.
        nowSelectAllButton.tag = selectAll
        nowSelectAllButton.text = if (selectAll) getString(R.string.remove_all) else getString(R.string.select_all)
        context?.let {
            nowSelectAllButton.textColor = it.color(if (selectAll) R.color.redRegular else R.color.blueRegular)
        }
    }

    private fun onItemNowChanged(reportTripItem: ReportTripItem, selected: Boolean) {
        viewModel.onItemNowChanged(reportTripItem, selected)
    }

    private fun onSubmitClick() {
        viewModel.reportTrip()
    }

    /**
     * Each emission adds both tabs again and selects the one whose tag equals activeTab, so
     * "on_trip" selects the first tab and "off_trip" the second. A selected tab's tag is passed to
     * onTabSelected, and tabs with a null tag are skipped.
     */
    private fun setupActiveTabs(activeTab: String) {
        requireView().findViewById<TabLayout>(R.id.tab_layout).apply {
            with(this) {
                addTab(newTab().setText(R.string.on_trip).setTag("on_trip"), activeTab == "on_trip")
                addTab(newTab().setText(R.string.off_trip).setTag("off_trip"), activeTab == "off_trip")
                onTabSelected {
                    val type = it.tag
                    if (type != null) {
                        onTabSelected(type as String)
                    }
                }
            }
        }
    }

}
