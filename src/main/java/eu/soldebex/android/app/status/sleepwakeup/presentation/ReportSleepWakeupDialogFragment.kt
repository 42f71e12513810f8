/*
 * Shows a form for reporting children's sleep, sleep checks and wake-ups. It appears as a centred
 * dialog on tablets and as a screen with a close header on phones. onCreate reads the children
 * list from the arguments, gets the view model from the Kodein factory, registers the event
 * observers and starts the load; onViewCreated builds the list, header and buttons and then
 * registers the observers that render state. User actions (tabs, time choices, date, custom data,
 * submit) go to the view model. Its LiveData streams then update the adapter, the header
 * selection, the tabs and the submit button.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.ChildStatusSleepModel
import com.soldebex.domain.entities.ClassChild
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ReportStatusCustomData
import org.kodein.di.generic.factory

/**
 * Create it through newInstance so the children list is kept in the arguments bundle and read back
 * in onCreate after the fragment is recreated.
 */
class ReportSleepWakeupDialogFragment : BaseDialogFragment() {

    /**
     * Kodein factory that turns a Fragment into its view model; onCreate calls it once with this
     * fragment.
     */
    private val viewModelProvider: ((Fragment) -> ReportChildrenSleepWakeupViewModel) by
    factory<Fragment, ReportChildrenSleepWakeupViewModel>()

    /**
     * Copy of the last value passed to setLoadingIndicatorVisible; nothing else in this class
     * writes it.
     */
    var isLoadingVisible = false

    /**
     * Backing list handed to the adapter when it is built; its rows are later replaced through
     * setNewData, not by this fragment.
     */
    private var childrenList = mutableListOf<ChildStatusSleepModel>()
    private lateinit var viewModel: ReportChildrenSleepWakeupViewModel

    private lateinit var childrenAdapter: ReportSleepWakeupChildrenAdapter

    /**
     * Lazy because requireView only works once the view exists; the first access is in initViews,
     * which runs from onViewCreated.
     */
    private val selectDateContainer by lazy { SelectDateContainer(requireView().findViewById(R.id.select_date)) }

    /**
     * Header time choices, kept so group data can mark which one is selected; index 0 is now, 1 is
     * -15 min, 2 is -30 min and 3 is -1 hour.
     */
    private var nowCheckBox: View? = null
    private var minusFifteenCheckBox: View? = null
    private var minusThirtyCheckBox: View? = null
    private var minusOneHourCheckBox: View? = null

    /**
     * The single header instance, kept so it can be removed and added again when time segments are
     * hidden or shown.
     */
    private var headerView: View? = null

    /**
     * Must not be called before onCreate assigns viewModel, because reading an unset lateinit
     * throws.
     */
    override fun getBaseViewModel(): BaseViewModel? = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only phones get the options-menu header with a close action; tablets close through the
        // cancel button instead.
        setHasOptionsMenu(!isTablet())

        // A missing argument gives an empty list, so load still runs.
        val childList = arguments?.getParcelableArrayList<ClassChild>(ARG_CHILDREN_LIST)
                ?: listOf()

        viewModel = viewModelProvider(this)

        // Event observers are registered in onCreate with the fragment as owner, before load, so
        // no emission from the initial load is missed. Observers that render view state are
        // registered in onViewCreated with the view lifecycle, so each new view gets the latest
        // values again.
        viewModel.apply {
            observerError(viewModel, this@ReportSleepWakeupDialogFragment)
            observeValidationErrors(viewModel, this@ReportSleepWakeupDialogFragment)
            observeShowDatePicker(viewModel, this@ReportSleepWakeupDialogFragment)
            observeShowCustomData(viewModel, this@ReportSleepWakeupDialogFragment)
            observeReportSuccess(viewModel, this@ReportSleepWakeupDialogFragment)
        }

        // Runs after the event observers are registered, as the comment above requires.
        viewModel.load(childList)
    }
    

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isTablet()) {
            // Only tablets centre the dialog window; phones keep the default gravity.
            dialog?.window?.setGravity(Gravity.CENTER)
        }
        return inflater.inflate(R.layout.dialog_class_report_children_sleep_wakeup, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items added by the host first so only the header action shows.
        menu.clear()
        inflater.inflate(R.menu.header_menu, menu)
        val item = menu.findItem(R.id.header_action)
        // The cast throws if header_menu's action provider is not a HeaderActionProvider.
        val provider = MenuItemCompat.getActionProvider(item) as HeaderActionProvider
        provider.setCloseVisibility(true)
        provider.setOnCloseClicked {
            dismiss()
        }
        provider.setTitle(getString(R.string.report_sleep))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the observers below, because they use childrenAdapter, headerView and
        // the checkbox fields that initViews creates.
        initViews()

        viewModel.apply {
            observeLoadingVisible(viewModel, viewLifecycleOwner)
            observeReportItems(viewModel, viewLifecycleOwner)
            observeGroupData(viewModel, viewLifecycleOwner)
            observeTabs(viewModel, viewLifecycleOwner)
            observeChildrenChanged(viewModel, viewLifecycleOwner)
            observeSubmitEnabled(viewModel, viewLifecycleOwner)
        }
    }

    private fun initViews() {
        initChildrenRecyclerView()

        selectDateContainer.setOnClickListener { viewModel.openDatePicker() }
        requireView().findViewById<TextView>(R.id.all_children_data_text_view).setOnClickListener { viewModel.openCustomDataToAll() }
        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener { viewModel.reportSleepWakeup() }
        // The cancel button is visible only on tablets, matching the menu close button that only
        // phones get.
        requireView().findViewById<MaterialButton>(R.id.cancel_button).visible(isTablet())
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener { dialog?.dismiss() }
    }

    private fun initChildrenRecyclerView() {
        // Per-row callbacks: editing a row opens custom data for that child, and choosing a time
        // sets the time type for that child only.
        childrenAdapter = ReportSleepWakeupChildrenAdapter(childrenList, ::openEditView, ::onTimeTypeSelected)
        // The header is added at once; observeGroupData may later remove it or add it back.
        childrenAdapter.addHeaderView(createHeaderView())

        requireView().findViewById<RecyclerView>(R.id.children_recycler_view).apply {
            adapter = childrenAdapter
            layoutManager = verticalLayoutManager()
            addItemDecoration(verticalDivider(R.dimen.default_screen_horizontal_margin))
        }

    }

    /**
     * The labels read "-15 min", "-30 min" and "-1 hour"; "%.0f" on -1.0 prints "-1". Each choice
     * calls the view model's group overload without a child, with indices 0 to 3.
     */
    private fun createHeaderView(): View {
        // Inflated with no parent because the adapter attaches it when it adds the header.
        val headerView = layoutInflater.inflate(R.layout.layout_report_children_sleep_wakeup_list_header, null, false)
        val minusFifteenMinutesLabel = headerView.findViewById<TextView>(R.id.minus_fifteen_label_text_view)
        minusFifteenMinutesLabel?.run {
            text = String.format("%d %s", -15, getString(R.string.min))
        }
        val minusThirtyMinutesLabel = headerView.findViewById<TextView>(R.id.minus_thirty_label_text_view)
        minusThirtyMinutesLabel?.run {
            text = String.format("%d %s", -30, getString(R.string.min))
        }
        val minusOneHoursLabel = headerView.findViewById<TextView>(R.id.minus_one_hour_label_text_view)
        minusOneHoursLabel?.run {
            text = String.format("%.0f %s", -1.0, getString(R.string.hour))
        }

        nowCheckBox = headerView.findViewById<View>(R.id.now_check_box)
        nowCheckBox?.run {
            setOnClickListener {
                viewModel.onTimeTypeSelected(0)
            }
        }

        minusFifteenCheckBox = headerView.findViewById<View>(R.id.minus_fifteen_check_box)
        minusFifteenCheckBox?.run {
            setOnClickListener {
                viewModel.onTimeTypeSelected(1)
            }
        }

        minusThirtyCheckBox = headerView.findViewById<View>(R.id.minus_thirty_check_box)
        minusThirtyCheckBox?.run {
            setOnClickListener {
                viewModel.onTimeTypeSelected(2)
            }
        }

        minusOneHourCheckBox = headerView.findViewById<View>(R.id.minus_one_hour_check_box)
        minusOneHourCheckBox?.run {
            setOnClickListener {
                viewModel.onTimeTypeSelected(3)
            }
        }

        // Kept in the field so observeGroupData can remove or re-add this same view.
        this.headerView = headerView
        return headerView
    }

    private fun observeTabs(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.tabsLiveData.observe(lifecycleOwner) { initTabsView(it) }
    }

    private fun openEditView(child: ChildStatusSleepModel) {
        viewModel.openCustomDataToChild(child)
    }

    private fun onTimeTypeSelected(child: ChildStatusSleepModel, timeType: Int) {
        viewModel.onTimeTypeSelected(child, timeType)
    }

    /**
     * Rebuilds all three tabs on each emission; addTab's second argument selects the tab whose
     * index equals activeTab, and each tag holds the type index passed on selection.
     */
    private fun initTabsView(activeTab: Int) {
        requireView().findViewById<TabLayout>(R.id.tabs_layout).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tabs_layout).run {
            addTab(newTab().setText(R.string.sleep).setTag(0), activeTab == 0)
            addTab(newTab().setText(R.string.sleep_check).setTag(1), activeTab == 1)
            addTab(newTab().setText(R.string.wake_up).setTag(2), activeTab == 2)
            onTabSelected {
                // The tag is safe to cast because every tab above was tagged with an Int.
                onTabSelected(it.tag as Int)
            }
        }
    }

    private fun onTabSelected(type: Int) {
        viewModel.loadTabItems(type)
    }

    override fun getNavTag(): String? = "report"

    /**
     * Uses requireView, so it may only be called while the fragment's view exists.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        this.isLoadingVisible = visible
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    private fun observeReportSuccess(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.reportSuccessLiveData.observe(lifecycleOwner) { onReportChildrenSuccess(it) }
    }

    private fun observeChildrenChanged(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.childrenChangedLiveData.observe(lifecycleOwner) {
            // Refreshes every row because the stream does not say which children changed.
            childrenAdapter.notifyDataSetChanged()
        }
    }

    private fun observeShowCustomData(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.showCustomDataLiveData.observe(lifecycleOwner) { showCustomDataDialog(it) }
    }

    private fun observeSubmitEnabled(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.submitEnabledLiveData.observe(lifecycleOwner) { requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = it }
    }

    /**
     * An empty message shows no snackbar. Tablets close the dialog; phones go back through the
     * activity's navigation manager, and nothing happens if the activity is not a BaseActivity.
     */
    private fun onReportChildrenSuccess(message: String) {
        if (message.isNotEmpty()) {
            activity?.showSnackbar(message)
        }
        if (isTablet()) {
            dismiss()
        } else {
            (activity as? BaseActivity)?.let {
                it.navigationManager?.navigateBackStack(it)
            }
        }
    }

    private fun observeReportItems(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        // Replaces the adapter's rows with the items of the selected tab.
        viewModel.reportItemsObservable.observe(lifecycleOwner) { childrenAdapter.setNewData(it) }
    }

    private fun observeGroupData(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.groupDataLiveData.observe(lifecycleOwner) {
            // Updates the date text on every emission, whether or not time segments are shown.
            selectDateContainer.setText(it.dateDisplay)

            if (it.timeSegmentsVisible) {
                // Exactly one choice is selected when timeType is 0 to 3; any other value leaves
                // all four unselected.
                nowCheckBox?.isSelected = it.timeType == 0
                minusFifteenCheckBox?.isSelected = it.timeType == 1
                minusThirtyCheckBox?.isSelected = it.timeType == 2
                minusOneHourCheckBox?.isSelected = it.timeType == 3

                // Re-adds the header only when none is present, so repeated emissions do not stack
                // copies; for example, hidden then shown gives a remove, then a count of 0, then
                // one add.
                if (childrenAdapter.headerLayoutCount == 0) {
                    headerView?.let { childrenAdapter.addHeaderView(it) }
                }
            } else {
                headerView?.let { childrenAdapter.removeHeaderView(it) }
            }
        }
    }

    private fun observeShowDatePicker(viewModel: ReportChildrenSleepWakeupViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.showDatePicker.observe(lifecycleOwner) {
            // Only the picked date goes to the view model; the other three callback values are
            // ignored.
            showDatePicker(it) { _, _, _, date ->
                viewModel.onDateSelected(date)
            }
        }
    }

    private fun showCustomDataDialog(data: ReportStatusCustomData) {
        // The save and reset callbacks each forward the dialog's result to the view model.
        val dialog = SleepWakeupCustomDataDialog.newInstance(data).apply {
            setEventListener({
                viewModel.onCustomDataSave(it)
            }, {
                viewModel.onCustomDataReset(it)
            })
        }
        // Shown on childFragmentManager, so this fragment owns the custom data dialog.
        dialog.show(childFragmentManager, "sleep_wakeup_custom_data_dialog")
    }


    companion object {
        private const val ARG_CHILDREN_LIST = "children_list"

        fun newInstance(childrenList: List<ClassChild>): ReportSleepWakeupDialogFragment {
            val fragment = ReportSleepWakeupDialogFragment()
            // Stores the list under ARG_CHILDREN_LIST, the key onCreate reads back.
            fragment.setArgs(ARG_CHILDREN_LIST to childrenList)
            return fragment
        }
    }
}
