/*
 * Displays holidays in a RecyclerView and sends user actions either to a flow controller (details,
 * add, edit) or to the view model (delete, reload). The adapter is built over the view model's
 * holidays collection. The LiveData observers mostly refresh adapter permissions and call
 * notifyDataSetChanged, or toggle the skeleton, loader and add button. Setup runs in a fixed
 * order: onCreate obtains the view model and flow, initView builds the adapter, and
 * onActivityCreated attaches the observers before calling start().
 */
package eu.soldebex.android.app.holiday.list.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.leinardi.android.speeddial.SpeedDialView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleWithIconsActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.list.flow.HolidaysListFlow
import eu.soldebex.android.app.holiday.list.flow.HolidaysListFlowController
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.extension.capitalizeFirstLetterOfAllWords
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class HolidaysListFragment : BaseFragment() {

    private lateinit var holidayFlow: HolidaysListFlow

    /**
     * Kodein factory keyed by the fragment, so each fragment instance gets its own view model when
     * it is invoked in onCreate.
     */
    private val viewModeProvider by factory<Fragment, HolidaysListViewModel>()
    /**
     * Must be assigned in onCreate before getBaseViewModel or any observer touches it, otherwise
     * the lateinit access throws.
     */
    internal lateinit var viewModel: HolidaysListViewModel

    private lateinit var holidaysAdapter: HolidaysAdapter
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Stays null until firstLoadVisibleLiveData emits true, so hiding it before that is a no-op
     * through the safe call.
     */
    private var skeletonLoader: RecyclerViewSkeletonScreen? = null

    companion object {
        /**
         * Request codes handed to the flow so that add and edit results can be told apart when
         * they come back.
         */
        private const val RC_ADD_HOLIDAY = 0
        private const val RC_EDIT_HOLIDAY = 1

        fun newInstance() = HolidaysListFragment()
    }

    private var addCustomHeader: TitleWithIconsActionProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModeProvider.invoke(this)
        // Set before start() so the view model knows the layout mode from its first load.
        viewModel.isTablet = isTablet()
        // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
        holidayFlow = HolidaysListFlowController(activity as BaseActivity)
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are attached before start() so the first emissions triggered by loading reach
        // the views.
        viewModel.apply {
            observeLoadingVisible(this@HolidaysListFragment)
            observeEmpty(this@HolidaysListFragment)
            observerError(this@HolidaysListFragment)
        }
        subscribeHolidaysLiveData()
        subscribeOnPermissionsLiveData()
        firstLoadVisibleLiveData()
        subscribeHolidayDeleteLiveData()

        viewModel.subscribeLoadingVisible()
        viewModel.subscribeLoadingError()
        viewModel.start()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items from other menu contributors so only this fragment's header item is shown.
        menu.clear()
        inflater.inflate(R.menu.title_icons_action_provider_menu, menu)
        addCustomHeader =
            MenuItemCompat.getActionProvider(menu.findItem(R.id.add_custom_header)) as TitleWithIconsActionProvider
        // Header fields are applied only when the provider's init LiveData emits; if that LiveData
        // is null, the header keeps its defaults.
        addCustomHeader?.let { customModel ->
            customModel.onInitLiveData?.observe(
                this@HolidaysListFragment,
                Observer {
                    addCustomHeader?.helpWidgetTag = "holiday_feedback"
                    addCustomHeader?.setupIconI(isVisible = true)
                    addCustomHeader?.setupIconII(isVisible = false)
                    addCustomHeader?.titleText =
                        capitalizeFirstLetterOfAllWords(getString(R.string.holiday_feedback))
                }
            )
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)
        val data = viewModel.holidays
        holidaysAdapter = HolidaysAdapter(
            data,
            this::onHolidayClick,
            this::onEditClick,
            this::onDeleteClick
        )
        requireView().findViewById<RecyclerView>(R.id.holidays_recycler_view).apply {
            if (isTablet()) {
                // Tablets show two holiday cards per row, phones a single vertical list.
                layoutManager = GridLayoutManager(context, 2)
            } else
                layoutManager = this.verticalLayoutManager()
            adapter = holidaysAdapter
        }

        // Captured by the listener below: while set, a main-action press just clears it instead of
        // opening the add screen.
        var isOpen = false
        requireView().findViewById<SpeedDialView>(R.id.add_attendance_button).setOnChangeListener(
            object : SpeedDialView.OnChangeListener {
                override fun onToggleChanged(isOpen: Boolean) {
                }

                override fun onMainActionSelected(): Boolean {
                    if (isOpen)
                        isOpen = false
                    else onAddHolidayClick()
                    return true
                }
            }
        )
    }

    private fun subscribeHolidaysLiveData() {
        viewModel.onHolidaysListAvailableLiveData.observe(viewLifecycleOwner,
            Observer {
                // Permissions are copied into the adapter before the refresh so the rebuilt rows
                // show the matching edit and delete controls.
                holidaysAdapter.canEditPermission = viewModel.canEditHoliday
                holidaysAdapter.canDeletePermission = viewModel.canDeleteHoliday
                holidaysAdapter.notifyDataSetChanged()
            }
        )
    }

    private fun subscribeOnPermissionsLiveData() {
        viewModel.showAddHolidayFeedBack.observe(
            viewLifecycleOwner,
            Observer {
                // The add button is shown or hidden by the boolean the view model emits for the
                // add permission.
                requireView().findViewById<SpeedDialView>(R.id.add_attendance_button).visible(it)
            }
        )
    }

    private fun firstLoadVisibleLiveData() {
        viewModel.firstLoadVisibleLiveData.observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    // A skeleton built from the loader item layout covers the list during the
                    // first load; false hides it again.
                    true -> skeletonLoader = requireView().findViewById<RecyclerView>(R.id.holidays_recycler_view).showLoadingRecyclerSkeleton(
                        holidaysAdapter,
                        R.layout.layout_holiday_list_item_loader
                    )
                    false -> skeletonLoader?.hide()
                }
            }
        )
    }

    private fun subscribeHolidayDeleteLiveData() {
        viewModel.deleteHolidayLiveData.observe(viewLifecycleOwner, Observer {
            // The emitted value is the snackbar message; the list is then redrawn to drop the
            // deleted row.
            showSnackbar(it)
            holidaysAdapter.notifyDataSetChanged()
        })
    }

    /**
     * The loading indicator and the list are mutually exclusive: when one is visible, the other is
     * hidden.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(
            R.id.loading_indicator_view
        ).setLoading(visible)
        requireView().findViewById<RecyclerView>(
            R.id.holidays_recycler_view
        ).visible(!visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error) {
            // Retrying reruns the full holiday load in the view model.
            viewModel.loadHolidays()
        }
    }

    override fun onEmpty() {
        val list = holidaysAdapter.data
        // Rows are removed from the last index down so the remaining indices stay valid; with
        // three rows, it removes 2, then 1, then 0.
        for (i in list.size - 1 downTo 0) {
            list[i]
            holidaysAdapter.remove(i)
        }
    }

    private fun onHolidayClick(holiday: HolidayView) {
        viewModel.showTempLoader()
        // Delete is offered in details only with permission and if the holiday has not ended; one
        // that ended yesterday opens without delete.
        holidayFlow.showHolidayAdminDetails(
            holiday.id,
            viewModel.canEditHoliday,
            (viewModel.canDeleteHoliday && holiday.endDate > now()),
            holiday.title
        )
    }

    internal fun onAddHolidayClick() {
        // The institute arrives through a callback and may be null, in which case the add screen
        // is not opened.
        viewModel.getCurrentInstitute { instituteView ->
            instituteView?.let { holidayFlow.showAddHolidayScreen(instituteId = it.id, requestCode = RC_ADD_HOLIDAY) }
        }
    }

    private fun onDeleteClick(holidayItem: HolidayView) {
        // The message fills the {{object}} placeholder with the lowercased holiday label.
        val confirmationDialog = ConfirmActionDialog(
            message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                listOf("{{object}}"),
                listOf(
                    getString(R.string.holiday_feedback).toLowerCase()
                )
            )
        )

        // Confirming closes the dialog first and then asks the view model to delete; cancelling
        // only closes it.
        confirmationDialog
            .onConfirmClickedObservable
            .subscribeBy(onNext = {
                confirmationDialog.dismiss()
                viewModel.deleteHoliday(holidayItem)
            })
        confirmationDialog
            .onCancelClickedObservable
            .subscribeBy(onNext = {
                confirmationDialog.dismiss()
            })
        confirmationDialog.show(childFragmentManager, "error_dialog")
    }

    private fun onEditClick(modelView: HolidayView) {
        holidayFlow.openEditHoliday(modelView, RC_EDIT_HOLIDAY)
    }

    /**
     * Same tag used as the header's helpWidgetTag in onCreateOptionsMenu.
     */
    override fun getNavTag(): String = "holiday_feedback"

    override fun getLayoutResId(): Int = R.layout.fragment_holidays_list
}
