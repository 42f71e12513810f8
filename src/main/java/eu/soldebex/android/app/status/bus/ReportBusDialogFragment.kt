/*
 * Shows a dialog for reporting when the given children and staff got on or off a bus, with a
 * per-row "now" toggle or a manual time. onCreate reads the lists from the arguments and builds
 * the adapter, whose row callbacks go straight to ReportBusViewModel. onViewCreated adds a header
 * row with the select-all controls. onResume subscribes to the view model's streams, which then
 * drive the tabs, rows, header text, select-all state and dismissal. The order matters: the
 * adapter must exist before onViewCreated adds the header, and the header views must be bound
 * before the subscriptions write to them.
 */
package eu.soldebex.android.app.status.bus

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ReportBusItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.core.domain.date.now
import org.jetbrains.anko.textColor
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class ReportBusDialogFragment : BaseDialogFragment() {

    /**
     * Kodein factory that takes this fragment and returns the view model; it is called once per
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> ReportBusViewModel by factory()
    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var viewModel: ReportBusViewModel
    private lateinit var reportTripAdapter: ReportBusAdapter
    private lateinit var headerManualTextView: TextView
    private lateinit var manualSelectAllButton: TextView
    private lateinit var nowSelectAllButton: TextView

    /**
     * Guards the one-time load in onResume so that returning to the dialog does not reload the
     * rows.
     */
    private var firstLoad: Boolean = true
    private val dateFormatter: DateFormatter by instance()

    /**
     * Replaced by the first value from openingHoursObservable; until then the header time picker
     * opens at the current time.
     */
    private var minTime: Long = now()
    private var maxTime: Long = -1L

    private var children: List<ClassChild> = emptyList()
    private var staff: List<ClassStaff> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle or key gives an empty list rather than null, so the load in
        // onResume always gets non-null lists.
        children = arguments?.getParcelableArrayList(ARG_CHILDREN) ?: emptyList()
        staff = arguments?.getParcelableArrayList(ARG_STAFF) ?: emptyList()

        viewModel = viewModelProvider(this)
        firstLoad = true
        // Starts with an empty list; rows arrive later through setNewData when
        // reportItemsObservable emits.
        reportTripAdapter = ReportBusAdapter(
            data = ArrayList(),
            dateFormatter = dateFormatter,
            onNowCheckChanged = { item, isNow ->
                onItemNowChanged(item, isNow)
            },
            onManualTimeClick = { item ->
                onManualTimeClick(item)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.dialog_fragment_report_trip_bus_meeting, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.icon_image_view).setImageResource(
            R.drawable.ic_status_bus_white_large
        )
        requireView().findViewById<ImageView>(R.id.icon_image_view).setBackgroundResource(
            R.drawable.custom_circle__bg_blue_white_borders
        )

        // The header is inflated with a null parent, so it is not attached here; addHeaderView
        // below places it at the top of the adapter's rows.
        val inflater = LayoutInflater.from(context)
        val headerView = inflater.inflate(R.layout.layout_report_with_time_header, null, false)
        headerManualTextView = headerView.findViewById(R.id.header_manual_time_text_view)
        manualSelectAllButton = headerView.findViewById(R.id.manual_select_all_text_view)
        nowSelectAllButton = headerView.findViewById(R.id.now_select_all_text_view)

        // Until the view model sends a formatted time, the header and its select-all button show a
        // time-format hint that matches the device's clock setting.
        if (dateFormatter.is24Hours()) {
            manualSelectAllButton.text = getString(R.string.hh_mm)
            headerManualTextView.text = getString(R.string.hh_mm)
        } else {
            manualSelectAllButton.text = getString(R.string.hh_mm_a)
            headerManualTextView.text = getString(R.string.hh_mm_a)
        }
        headerManualTextView.setOnClickListener {
            onHeaderManualTextViewClick()
        }
        manualSelectAllButton.setOnClickListener {
            onManualSelectAllClick()
        }
        nowSelectAllButton.setOnClickListener {
            onNowSelectAllClick()
        }
        // The underline flag is OR-ed into the existing paint flags, so the other flags are kept.
        manualSelectAllButton.paintFlags = manualSelectAllButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        nowSelectAllButton.paintFlags = nowSelectAllButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        reportTripAdapter.addHeaderView(headerView)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = reportTripAdapter
        }

        requireView().findViewById<MaterialButton>(R.id.cancel_button)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<MaterialButton>(R.id.submit_button)
            .setOnClickListener {
                onSubmitClick()
            }
    }

    override fun onResume() {
        super.onResume()

        // The subscriptions are made on every resume. The view model's first emissions can only
        // reach the UI after this point, which is why start() and the load are called below.
        subscribeActiveTabs(viewModel)
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)
        subscribeValidationErrors(viewModel)

        subscribeOpeningHours(viewModel)
        subscribeClosingHours(viewModel)
        subscribeReportItems(viewModel)
        subscribeItemChanged(viewModel)
        subscribeManualAllTimeDisplay(viewModel)
        subscribeSelectAllState(viewModel)
        subscribeReportTripSuccess(viewModel)

        // Items are only loaded on the first resume after creation
        if (firstLoad) {
            viewModel.start()
            viewModel.loadReportBusItems(children, staff)
        }
        firstLoad = false
    }

    /**
     * Hides the main content while the loading indicator runs and shows it again when loading
     * ends, so the two never appear at the same time.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        val layout = requireView().findViewById<RelativeLayout>(R.id.main_content)
        layout.visible(!visible)
    }

    private fun subscribeOpeningHours(viewModel: ReportBusViewModel) {
        addDisposable(viewModel.openingHoursObservable.subscribe { minTime = it })
    }

    private fun subscribeClosingHours(viewModel: ReportBusViewModel) {
        addDisposable(viewModel.closingHoursObservable.subscribe { maxTime = it })
    }

    private fun subscribeReportItems(viewModel: ReportBusViewModel) {
        addDisposable(viewModel.reportItemsObservable.subscribe {
            reportTripAdapter.setNewData(it)
        })
    }

    private fun subscribeItemChanged(viewModel: ReportBusViewModel) {
        // Items are changed in place by the view model, so the adapter redraws every row instead
        // of taking a new list.
        addDisposable(viewModel.itemChangedObservable.subscribe {
            reportTripAdapter.notifyDataSetChanged()
        })
    }

    private fun subscribeManualAllTimeDisplay(viewModel: ReportBusViewModel) {
        addDisposable(viewModel.manualAllTimeDisplayObservable.subscribe {
            headerManualTextView.text = it
        })
    }

    private fun subscribeSelectAllState(viewModel: ReportBusViewModel) {
        addDisposable(viewModel.selectAllNowStateObservable.subscribe {
            updateSelectAllNowButton(it)
        })
    }

    private fun subscribeReportTripSuccess(viewModel: ReportBusViewModel) {
        // The dialog closes on any success emission. The snackbar is shown on the host activity
        // because the dialog is already being dismissed, and only when the message is not empty.
        addDisposable(viewModel.reportBusSuccessObservable.subscribe { success ->
            dismiss()
            if (success.isNotEmpty()) {
                activity?.let { it.showSnackbar(success) }
            }
        })
    }

    private fun subscribeActiveTabs(viewModel: ReportBusViewModel) {
        addDisposable(viewModel.activeTabsObservable.subscribe { activeTab ->
            setupTabs(activeTab)
        })
    }

    /**
     * Adds both tabs and selects the one whose tag matches activeTab. Any other value selects
     * neither tab. The tags are what onTabSelected later tells apart.
     */
    private fun setupTabs(activeTab: String) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.on_bus).setTag(TAB_ON_BUS), (activeTab == TAB_ON_BUS))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.off_bus).setTag(TAB_OFF_BUS), (activeTab == TAB_OFF_BUS))

        // The tab's tag is cast to String. A tab without a tag is ignored.
        tabLayout.onTabSelected({ tab ->
            tab.tag?.let { onTabSelected(it as String) }
        })
    }

    /**
     * A tag that matches neither constant does nothing.
     */
    private fun onTabSelected(type: String) {
        if (type == TAB_ON_BUS) {
            viewModel.loadOnBusItems()
        } else if (type == TAB_OFF_BUS) {
            viewModel.loadOffBusItems()
        }
    }

    /**
     * The picker opens at the row's current time. The picked millis go to the view model, which
     * changes the item and is expected to emit on itemChangedObservable.
     */
    private fun onManualTimeClick(item: ReportBusItem) {
        showTimePicker(
            item.time,
            -1L,
            -1L,
            dateFormatter.is24Hours()
        ) { _, _, millis ->
            viewModel.onItemManualTimeSelected(item, millis)
        }
    }

    /**
     * Opens at the opening time from minTime. The picked time is sent for all rows, and the
     * formatted result comes back through manualAllTimeDisplayObservable into the header text.
     */
    private fun onHeaderManualTextViewClick() {
        showTimePicker(
            minTime,
            -1L,
            -1L,
            dateFormatter.is24Hours()
        ) { _, _, millis ->
            viewModel.onManualAllTimeSelected(millis)
        }
    }

    private fun onManualSelectAllClick() {
        viewModel.onManualSelectAll()
    }

    /**
     * A tag that was never set counts as false. So on the first tap the button asks the view model
     * to select all, and the view model confirms it through selectAllNowStateObservable.
     */
    private fun onNowSelectAllClick() {
        // The button's tag holds the current select-all state
        val isSelectAll = (nowSelectAllButton.tag as Boolean?) ?: false
        viewModel.onNowSelectAll(!isSelectAll)
    }

    /**
     * Stores the state in the tag for onNowSelectAllClick to read. When true, the button offers
     * "remove all" in red; when false, "select all" in blue.
     */
    private fun updateSelectAllNowButton(isSelectAll: Boolean) {
        nowSelectAllButton.tag = isSelectAll
        nowSelectAllButton.text = if (isSelectAll) {
            getString(R.string.remove_all)
        } else {
            getString(R.string.select_all)
        }

        // The colour is only set while the fragment has a context. When detached, the text and tag
        // still change but the colour stays as it was.
        context?.let {
            nowSelectAllButton.textColor = ContextCompat.getColor(
                it,
                if (isSelectAll) R.color.redRegular else R.color.blueRegular
            )
        }
    }

    private fun onItemNowChanged(item: ReportBusItem, isNow: Boolean) {
        viewModel.onItemNowChanged(item, isNow)
    }

    private fun onSubmitClick() {
        viewModel.reportBus()
    }

    companion object {
        private const val ARG_CHILDREN = "children"
        private const val ARG_STAFF = "staff"
        private const val TAB_ON_BUS = "on_bus"
        private const val TAB_OFF_BUS = "off_bus"

        /**
         * Passes both lists as fragment arguments under the keys that onCreate reads, so they
         * survive the fragment being recreated.
         */
        fun newInstance(children: List<ClassChild>, staff: List<ClassStaff>): ReportBusDialogFragment {
            val fragment = ReportBusDialogFragment()
            fragment.setArgs(
                ARG_CHILDREN to children,
                ARG_STAFF to staff
            )
            return fragment
        }
    }
}
