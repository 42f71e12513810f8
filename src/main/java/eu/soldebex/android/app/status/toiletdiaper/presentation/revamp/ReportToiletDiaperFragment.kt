/*
 * Shows a screen where toilet or diaper statuses are reported for a set of selected children, as a
 * dialog on tablets and with a menu header on phones. onCreate reads the children from the
 * arguments, builds the view model through an injected factory, subscribes to its LiveData streams
 * and then calls load. User actions on the tabs, the header widget, the rows, the custom data
 * dialog, the date picker and the submit button go to the view model. Its LiveData drive the
 * views, the adapter and the submit button, and close the screen once items are reported. The
 * observers look up views with requireView, so they depend on LiveData delivering only after the
 * view exists.
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation.revamp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ReportStatusCustomData
import eu.soldebex.android.app.entities.SelectedChildrenWrapper
import eu.soldebex.android.app.entities.TabModelView
import eu.soldebex.android.app.status.base.ReportStatusHeaderWidget
import eu.soldebex.android.app.status.sleepwakeup.presentation.SleepWakeupCustomDataDialog
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class ReportToiletDiaperFragment : BaseDialogFragment() {

    /**
     * Kodein factory that turns this fragment into its view model; it is called once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ReportToiletDiaperViewModel by Factory(
            TT(object : TypeReference<Fragment>() {}),
            TT(object : TypeReference<ReportToiletDiaperViewModel>() {}))
    /**
     * Assigned in onCreate before any observer, adapter callback or getBaseViewModel can reach it.
     */
    private lateinit var viewModel: ReportToiletDiaperViewModel

    private var childList: SelectedChildrenWrapper = SelectedChildrenWrapper()
    /**
     * Assigned only in onCreateOptionsMenu, which runs only when the options menu was enabled on a
     * non-tablet device, so it must not be read on tablets.
     */
    lateinit var header: HeaderActionProvider

    /**
     * Built at construction, but its lambdas only read viewModel when a row fires them, which is
     * after onCreate. The first wraps the row's item in a ToiletDiaperStatusOption for one child,
     * and the second opens custom data for that row.
     */
    private var statusesAdapter = ReportToiletDiaperStatusesAdapter(arrayListOf(),
            { statusItem, status ->
                viewModel.onStatusOptionSelected(status, ToiletDiaperStatusOption(statusItem))
            }, { reportToiletDiaperItem ->
        viewModel.openCustomDataForChild(reportToiletDiaperItem)
    })

    companion object {
        const val CHILDREN_LIST_ARGS = "children.list"
        // The wrapper is stored under CHILDREN_LIST_ARGS and read back in onCreate, so it survives
        // fragment recreation.
        fun newInstance(childListWrapper: SelectedChildrenWrapper): ReportToiletDiaperFragment {
            return ReportToiletDiaperFragment().apply { setArgs(CHILDREN_LIST_ARGS to childListWrapper) }
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_status_report_toilet_diaper, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones get the header menu with a close action; tablets get the cancel button in
        // onViewCreated instead.
        if (!isTablet())
            setHasOptionsMenu(true)
        // The view model must exist before the observe calls below, since each of them reads a
        // viewModel property.
        viewModel = viewModelProvider(this)
        // Missing arguments fall back to an empty wrapper, so load then receives an empty
        // selection.
        childList = arguments?.getParcelable<SelectedChildrenWrapper>(CHILDREN_LIST_ARGS) ?: SelectedChildrenWrapper()
        observeToiletHeaderStatusOptions()
        observeGenericOptionsLiveData()
        observeShowCustomDataForAll()
        observeShowDatePickerLiveData()
        observeShowDateLiveData()
        observeReportItemsLiveData()
        observeDataSetChanged()
        observeUpdateAllDataLiveData()
        observeSubmitButtonEnabledStatusLiveData()
        observeOnItemsReported()
        observeHideApplyToAllWidgetLiveData()
        // Base-class helpers route loading and error state to setLoadingIndicatorVisible and
        // showError below.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        viewModel.load(childList.selectedChilds)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from the host from appearing next to the header.
        menu.clear()
        inflater.inflate(R.menu.header_menu, menu)
        // The cast throws if the header_action item's provider is not a HeaderActionProvider.
        header = MenuItemCompat.getActionProvider(menu.findItem(R.id.header_action)) as HeaderActionProvider
        header.setCloseVisibility(true)
        header.setOnCloseClicked({
            dismiss()
        })
        header.setTitle(getString(R.string.report_toilet))
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.all_children_data_text_view).apply {
            // The apply-to-all link appears only for two or more children: with 2 it is visible,
            // with 1 it is hidden.
            visible(childList.selectedChilds.size > 1)
            this.setOnClickListener {
                viewModel.openCustomDataForAll()
            }
        }
        requireView().findViewById<View>(R.id.select_date).setOnClickListener { viewModel.openDatePicker() }

        requireView().findViewById<RecyclerView>(R.id.children_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = statusesAdapter
        }

        requireView().findViewById<MaterialButton>(R.id.submit_button).setOnClickListener {
            viewModel.report()
        }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).apply {
            // On phones the close action in the header plays this role.
            visible(isTablet())
            setOnClickListener {
                dismiss()
            }
        }
    }

    private fun observeToiletHeaderStatusOptions() {
        viewModel.tabsLiveData.observe(this, Observer {
            setupTabs(it)
        })
    }

    /**
     * Runs on every tabs emission, rebuilding all tabs; each tab's tag holds its TabModelView id,
     * which links the selection back to the model.
     */
    private fun setupTabs(tabs: List<TabModelView>) {
        requireView().findViewById<TabLayout>(R.id.tabs_layout).apply {
            removeAllTabs()
            // Each tab carries its TabModelView id as tag
            tabs.forEach { tab ->
                addTab(newTab().setText(tab.name).setTag(tab.id))
            }
            onTabSelected({
                // The tag is cast to Int and matched by id; a tab with no matching model is
                // ignored.
                tabs.firstOrNull { tab ->
                    tab.id == it.tag as Int
                }?.let {
                    viewModel.onTabSelected(it)
                }
            })
        }
    }

    private fun observeGenericOptionsLiveData() {
        viewModel.statusOptionsLiveData.observe(this, Observer {
            // The list and the listener are set again on each emission; the listener's
            // single-argument call applies a status as a whole rather than per child.
            requireView().findViewById<ReportStatusHeaderWidget>(R.id.status_header_view).setStatusList(it)
            requireView().findViewById<ReportStatusHeaderWidget>(R.id.status_header_view).setOnOptionSelected { status ->
                viewModel.onStatusOptionSelected(ToiletDiaperStatusOption(status.id))
            }
        })
    }

    private fun observeShowCustomDataForAll() {
        viewModel.showCustomDataLiveData.observe(this, Observer {
            showCustomDataDialog(it)
        })
    }

    private fun showCustomDataDialog(statusCustomData: ReportStatusCustomData) {
        // Reuses the sleep/wakeup custom data dialog; a save or a reset is passed to the view
        // model with the dialog's data.
        val customDataDialog = SleepWakeupCustomDataDialog.newInstance(statusCustomData)
        customDataDialog.setEventListener(
                {
                    viewModel.onCustomDataSaved(it)
                }, {
            viewModel.onCustomDataReset(it)
        })
        customDataDialog.show(childFragmentManager, "toilet_custom_data_dialog")
    }

    private fun observeShowDatePickerLiveData() {
        viewModel.showDatePickerLiveData.observe(this, Observer {
            // Only the last callback value, time, is forwarded; the three middle values are
            // dropped.
            showDatePicker(date = it, callback = { _, _, _, time ->
                viewModel.onDateSelected(time)
            })
        })
    }

    private fun observeShowDateLiveData() {
        viewModel.dateLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.date_text_view).text = it.dateDisplay
        })
    }

    private fun observeReportItemsLiveData() {
        viewModel.reportItemsLiveData.observe(this, Observer {
            // Replaces the rows and redraws them all, because the whole list may have changed.
            statusesAdapter.setNewData(it)
            statusesAdapter.notifyDataSetChanged()
        })
    }

    private fun observeDataSetChanged() {
        // Used when rows change in place without a new list being sent.
        viewModel.notifyDataSetChangedLiveData.observe(this, Observer {
            statusesAdapter.notifyDataSetChanged()
        })
    }

    private fun observeUpdateAllDataLiveData() {
        viewModel.updateAllDataLiveData.observe(this, Observer {
            // Shows in the shared header the status that applies to all children.
            requireView().findViewById<ReportStatusHeaderWidget>(R.id.status_header_view).setStatus(it)
        })
    }

    private fun observeSubmitButtonEnabledStatusLiveData() {
        viewModel.submitButtonEnabledStatusLiveData.observe(this, Observer {
            requireView().findViewById<MaterialButton>(R.id.submit_button).isEnabled = it
        })
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The fragment's own indicator view is updated as well; requireView throws if no view
        // exists yet.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)

    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun observeOnItemsReported() {
        viewModel.onItemsReportedLiveData.observe(this, Observer {
            // On tablets the dialog closes; on phones the back stack is popped only when the host
            // is a BaseActivity with a non-null navigation manager.
            if (isTablet()) {
                dismiss()
            } else {
                activity?.let {
                    if (it is BaseActivity) {
                        it.navigationManager?.navigateBackStack(it)
                    }
                }
            }
        })
    }

    private fun observeHideApplyToAllWidgetLiveData() {
        viewModel.hideApplyToAllWidgetLiveData.observe(this, Observer {
            // A false value changes nothing, so once titles-only mode is set it is not undone
            // here.
            if (it) {
                requireView().findViewById<ReportStatusHeaderWidget>(R.id.status_header_view).showTitlesOnly()
            }
        })
    }
}
