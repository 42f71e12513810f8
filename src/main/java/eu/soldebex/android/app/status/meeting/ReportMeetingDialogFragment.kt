/*
 * Shows a dialog for reporting staff arriving at or leaving a meeting, each with either the
 * current time or a manually picked time. The staff list arrives in the fragment arguments.
 * onCreate builds the view model and the adapter, onViewCreated wires a header row, two tabs and
 * the buttons, and onResume subscribes to the view model streams and starts loading only on the
 * first resume. User actions go to the view model, whose observables then refresh the adapter, the
 * header time label and the select-all button, or close the dialog.
 */
package eu.soldebex.android.app.status.meeting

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
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ReportMeetingItem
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
import eu.soldebex.core.domain.date.now
import org.jetbrains.anko.textColor
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class ReportMeetingDialogFragment : BaseDialogFragment() {

    /**
     * Kodein factory that takes this fragment and returns its ReportMeetingViewModel.
     */
    private val viewModelProvider: (Fragment) -> ReportMeetingViewModel by factory()
    private val dateFormatter: DateFormatter by instance()
    private lateinit var viewModel: ReportMeetingViewModel
    /**
     * Stays empty when the staff argument is missing, so the load then receives an empty list.
     */
    private var staff: List<ClassStaff> = emptyList()
    private lateinit var reportMeetingAdapter: ReportMeetingAdapter

    private lateinit var headerManualTextView: TextView
    private lateinit var manualSelectAllButton: TextView
    private lateinit var nowSelectAllButton: TextView
    /**
     * Lets onResume call start and the initial load only once per fragment instance; later resumes
     * only subscribe.
     */
    private var firstLoad: Boolean = true
    /**
     * Starts at the construction time until the opening-hours stream emits, and serves as the
     * initial time of the header time picker.
     */
    private var minTime: Long = now()
    /**
     * Holds -1 until the closing-hours stream emits a value.
     */
    private var maxTime: Long = -1L

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the list stored by newInstance under ARG_STAFF.
        this.staff = arguments?.getParcelableArrayList(ARG_STAFF) ?: emptyList()
        this.viewModel = viewModelProvider(this)
        this.firstLoad = true
        // The adapter starts with an empty list so onViewCreated can attach the header before any
        // data arrives; row callbacks route "now" toggles and manual time taps back here.
        reportMeetingAdapter = ReportMeetingAdapter(ArrayList(), dateFormatter, ::onItemNowChanged, ::onManualTimeClick)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_fragment_report_trip_bus_meeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.icon_image_view).setImageResource(R.drawable.ic_status_meeting_white_large)
        view.findViewById<ImageView>(R.id.icon_image_view).setBackgroundResource(R.drawable.custom_circle__bg_blue_white_borders)
        // Inflated without a parent because the adapter adds it as its header row.
        val header = LayoutInflater.from(requireContext()).inflate(R.layout.layout_report_with_time_header, null, false)
        headerManualTextView = header.findViewById(R.id.header_manual_time_text_view)
        manualSelectAllButton = header.findViewById(R.id.manual_select_all_text_view)
        nowSelectAllButton = header.findViewById(R.id.now_select_all_text_view)

        // Until the view model emits a chosen time, both labels show the time pattern that matches
        // the device's 12- or 24-hour setting.
        if (dateFormatter.is24Hours()) {
            manualSelectAllButton.text = getString(R.string.hh_mm)
            headerManualTextView.text = getString(R.string.hh_mm)
        } else {
            manualSelectAllButton.text = getString(R.string.hh_mm_a)
            headerManualTextView.text = getString(R.string.hh_mm_a)
        }
        headerManualTextView.setOnClickListener { onHeaderManualTextViewClick() }
        manualSelectAllButton.setOnClickListener { onManualSelectAllClick() }
        nowSelectAllButton.setOnClickListener { onNowSelectAllClick() }
        // OR-ing keeps the existing paint flags and adds underlining so the texts read as links.
        manualSelectAllButton.paintFlags = manualSelectAllButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        nowSelectAllButton.paintFlags = nowSelectAllButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The header is added before the adapter is attached to the RecyclerView.
        reportMeetingAdapter.addHeaderView(header)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = verticalLayoutManager(this)
            adapter = reportMeetingAdapter
        }
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout)
        // Tags identify the tabs in onTabSelected. The listener is attached only after both tabs
        // are added, so preselecting this tab does not trigger a load.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.on_meeting).setTag("on_meeting"), true)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.off_meeting).setTag("off_meeting"))
        // Tabs without a tag are ignored, and a tag that is not a String would throw here.
        tabLayout.onTabSelected { tab -> tab.tag?.let { onTabSelected(it as String) } }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener { dismiss() }
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener { onSubmitClick() }
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are made on every resume through addDisposable.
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
        subscribeReportMeetingSuccess(viewModel)
        // On the first resume the view model is started and the items for the passed staff are
        // loaded; later resumes keep the current state.
        if (firstLoad) {
            viewModel.start()
            viewModel.loadReportMeetingItems(staff)
        }
        firstLoad = false
    }

    /**
     * Shows the loader and hides the main content while loading, and does the reverse afterwards.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        requireView().findViewById<RelativeLayout>(R.id.main_content).visible(!visible)
    }

    private fun subscribeOpeningHours(viewModel: ReportMeetingViewModel) {
        addDisposable(viewModel.openingHoursObservable.subscribe { minTime = it })
    }

    private fun subscribeClosingHours(viewModel: ReportMeetingViewModel) {
        addDisposable(viewModel.closingHoursObservable.subscribe { maxTime = it })
    }

    private fun subscribeReportItems(viewModel: ReportMeetingViewModel) {
        // Replaces the adapter's whole list with each emitted list.
        addDisposable(viewModel.reportItemsObservable.subscribe { reportMeetingAdapter.setNewData(it) })
    }

    private fun subscribeItemChanged(viewModel: ReportMeetingViewModel) {
        // Any single-item change redraws the whole list.
        addDisposable(viewModel.itemChangedObservable.subscribe { reportMeetingAdapter.notifyDataSetChanged() })
    }

    private fun subscribeManualAllTimeDisplay(viewModel: ReportMeetingViewModel) {
        addDisposable(viewModel.manualAllTimeDisplayObservable.subscribe { headerManualTextView.text = it })
    }

    private fun subscribeSelectAllState(viewModel: ReportMeetingViewModel) {
        addDisposable(viewModel.selectAllNowStateObservable.subscribe { updateSelectAllNowButton(it) })
    }

    private fun subscribeReportMeetingSuccess(viewModel: ReportMeetingViewModel) {
        // On success the dialog is dismissed and the snackbar is shown on the hosting activity; if
        // there is no activity, no message is shown.
        addDisposable(viewModel.reportMeetingSuccessObservable.subscribe {
            dismiss()
            activity?.showSnackbar(it)
        })
    }

    /**
     * Any tag other than these two does nothing.
     */
    private fun onTabSelected(type: String) {
        if (type == "on_meeting") {
            viewModel.loadOnMeetingItems()
        } else if (type == "off_meeting") {
            viewModel.loadOffMeetingItems()
        }
    }

    private fun onManualTimeClick(item: ReportMeetingItem) {
        // Opens the picker at the row's current time, with -1 passed for both bounds; the chosen
        // time applies only to that item.
        showTimePicker(
                item.time,
                -1L,
                -1L,
                dateFormatter.is24Hours()
        ) { _, _, selectedTime ->
            viewModel.onItemManualTimeSelected(item, selectedTime)
        }
    }

    private fun onHeaderManualTextViewClick() {
        // Opens at minTime, which is the opening hours once emitted, and the chosen time is
        // applied to all items.
        showTimePicker(
                minTime,
                -1L,
                -1L,
                dateFormatter.is24Hours()
        ) { _, _, selectedTime ->
            viewModel.onManualAllTimeSelected(selectedTime)
        }
    }

    private fun onManualSelectAllClick() {
        viewModel.onManualSelectAll()
    }

    private fun onNowSelectAllClick() {
        // The tag holds the last state from the view model. An unset tag counts as false, so the
        // first click sends true; after the view model emits true, the next click sends false.
        viewModel.onNowSelectAll(!(nowSelectAllButton.tag as Boolean? ?: false))
    }

    private fun updateSelectAllNowButton(selectAll: Boolean) {
        // Storing the state on the tag is what lets onNowSelectAllClick toggle it.
        nowSelectAllButton.tag = selectAll
        nowSelectAllButton.text = if (selectAll) getString(R.string.remove_all) else getString(R.string.select_all)
        context?.let {
            // Red "remove all" when everything is selected, blue "select all" otherwise; skipped
            // when the fragment has no context.
            nowSelectAllButton.textColor = color(it, if (selectAll) R.color.redRegular else R.color.blueRegular)
        }
    }

    private fun onItemNowChanged(item: ReportMeetingItem, isNow: Boolean) {
        viewModel.onItemNowChanged(item, isNow)
    }

    private fun onSubmitClick() {
        viewModel.reportMeeting()
    }

    companion object {
        private const val ARG_STAFF = "staff"

        /**
         * Stores the staff list in the arguments so onCreate can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(staff: List<ClassStaff>) = ReportMeetingDialogFragment().apply {
            setArgs(ARG_STAFF to staff)
        }
    }
}
