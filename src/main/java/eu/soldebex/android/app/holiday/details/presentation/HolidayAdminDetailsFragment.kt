/*
 * Shows the admin details of one holiday and lets the user edit, delete or export it. `onCreate`
 * reads the holiday id, the edit and delete flags and the title from the arguments, sets up the
 * observers and then calls `viewModel.start()`. When `loadHolidayViewLiveData` fires, the screen
 * is filled from `viewModel.holidayView`: title, date range, deadline, reply counts, recipients,
 * description and the week list. Edit and delete come from toolbar icons, and a confirmed delete
 * ends in a snackbar and a step back. Every navigation goes through `HolidayFlow`.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleWithIconsActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.setOnSingleClickListener
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.extension.capitalizeFirstLetterOfAllWords
import eu.soldebex.core.domain.lang.toCommaSeparated
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class HolidayAdminDetailsFragment : BaseFragment() {
    /**
     * Stays null until `onCreateOptionsMenu` finds the action provider, so every use goes through
     * a safe call.
     */
    private var addCustomHeader: TitleWithIconsActionProvider? = null
    private var canEditHoliday: Boolean = false
    private var canDeleteHoliday: Boolean = false
    private lateinit var holidayFlow: HolidayFlow
    private lateinit var holidayAdminWeekAdapter: HolidayAdminWeekAdapter
    /**
     * Title for the toolbar header; `onCreateOptionsMenu` capitalizes the first letter of each
     * word before showing it.
     */
    private var holidayTitle: String = ""

    /**
     * Assigned in `onCreate`. `getBaseViewModel` and every click handler read it, so none of them
     * may run before `onCreate`.
     */
    internal lateinit var viewModel: HolidayAdminDetailsViewModel
    /**
     * The factory is keyed by the host activity, so the view model is obtained from the
     * `BaseActivity` hosting this fragment.
     */
    private val viewModelProvider: (BaseActivity) -> HolidayAdminDetailsViewModel by factory()
    private val dateFormatter: DateFormatter by instance()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The same request code is passed again to `openEditHoliday`.
        holidayFlow = HolidayFlowController(activity as BaseActivity, RC_EDIT_HOLIDAY)

        viewModel = viewModelProvider(activity as BaseActivity)
        // A missing id becomes an empty string rather than null.
        viewModel.holidayId = arguments?.getString(ARG_Holiday_ID) ?: ""
        canEditHoliday = arguments?.getBoolean(ARG_CAN_EDIT_Holiday) ?: false
        canDeleteHoliday = arguments?.getBoolean(ARG_CAN_DELETE_Holiday) ?: false
        // The `holiday_feedback` fallback applies only when the key is missing or null. An empty
        // title that was stored in the arguments stays empty.
        holidayTitle = arguments?.getString(
            ARG_HOLIDAY_TITLE,
            getString(R.string.holiday_feedback)
        ) ?: ""
        // Observers are attached before `start()` so the first results of the load reach this
        // screen.
        initSubscriptions()
        viewModel.start()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu so that only this screen's header provider is shown.
        menu.clear()
        inflater.inflate(R.menu.title_icons_action_provider_menu, menu)

        // The cast throws if the item has no `TitleWithIconsActionProvider`, so the menu resource
        // must declare that provider.
        addCustomHeader = MenuItemCompat.getActionProvider(menu.findItem(R.id.add_custom_header)) as
            TitleWithIconsActionProvider

        addCustomHeader?.apply {
            // Icons and title are applied only once the provider reports through `onInitLiveData`
            // that it is ready. The Boolean it emits is ignored, and the permission flags from the
            // arguments are passed with the edit and trash icons.
            onInitLiveData?.observe(this@HolidayAdminDetailsFragment, Observer<Boolean> {
                addCustomHeader?.setupIconI(R.drawable.ic_edit_nav, canEditHoliday)
                addCustomHeader?.setupIconII(R.drawable.ic_trash_nav, canDeleteHoliday)
                addCustomHeader?.titleText = holidayTitle.capitalizeFirstLetterOfAllWords()
            })
        }
        addCustomHeader?.setHelpWidgetVisibility(false)
        addCustomHeader?.setOnIconIClicked {
            onEditClick()
        }
        addCustomHeader?.setOnIconIIClicked {
            // The id is read when the icon is clicked, not when the menu is built.
            onDeleteClick(viewModel.holidayId)
        }

        return super.onCreateOptionsMenu(menu, inflater)
    }

    private fun initSubscriptions() {
        observeToShowExportBtn()
        observeOnLoadAdminHolidaySuccess()
        observeDeleteHolidaySuccess()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
    }

    /**
     * The spinner and the content container are always toggled opposite to each other, so the
     * content is hidden while loading.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
        requireView().findViewById<NestedScrollView>(R.id.container_layout)
            .visible(!visible)
    }

    override fun showError(error: String) {
        // The empty callback means closing the dialog triggers nothing further.
        errorDialog(error) {}
    }

    override fun getLayoutResId(): Int = R.layout.fragment_holiday_admin_details

    override fun getNavTag(): String = "holiday_admin_details"

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.title).movementMethod = ScrollingMovementMethod.getInstance()
        // While a finger is down, the parent is told not to intercept touches, so this TextView
        // can scroll its own text. On ACTION_UP the parent gets touches back. `ACTION_MASK` strips
        // the pointer index bits, and returning false lets the TextView still handle the event
        // itself.
        requireView().findViewById<TextView>(R.id.title).setOnTouchListener {
                view, event ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP ->
                    view.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        requireView().findViewById<TextView>(R.id.description_tv).movementMethod =
            ScrollingMovementMethod.getInstance()
        // Same touch handling as the title, applied to the description.
        requireView().findViewById<TextView>(R.id.description_tv).setOnTouchListener {
                view, event ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP ->
                    view.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        // The first callback opens the comments list with only the children whose comment is not
        // blank. The second opens one reply, with the last argument true once `endDate` is before
        // now. For example, a holiday that ended yesterday opens its replies with that flag true.
        holidayAdminWeekAdapter = HolidayAdminWeekAdapter(emptyList(), isTablet(), {
            holidayFlow.openChildrenCommentsList(
                it.comingChildren.filter { it.comment.isNotBlank() },
                viewModel.holidayId,
                viewModel.holidayView.title
            )
        }) {
            holidayFlow.showContactHolidayDetailsReply(
                viewModel.holidayId,
                it,
                viewModel.holidayView.endDate < now()
            )
        }
        requireView().findViewById<RecyclerView>(R.id.weeks_rv).apply {
            // Vertical scrolling is turned off so that the outer `NestedScrollView` scrolls the
            // whole page instead of the list scrolling on its own.
            val linearLayoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false
            }
            layoutManager = linearLayoutManager
            adapter = holidayAdminWeekAdapter
        }
        requireView().findViewById<TextView>(R.id.replied_count_textview)
            .setOnSingleClickListener {
                // The temporary loader is shown before the replies screen opens. The third
                // argument picks the list: true here for replied, false below for not replied.
                viewModel.showTempLoader()
                holidayFlow.openHolidayAdminClassRepliesFragment(
                    viewModel.holidayId,
                    viewModel.holidayView.title, true,
                    viewModel.holidayView.endDate < now()
                )
            }
        requireView().findViewById<TextView>(R.id.not_replied_count_textview)
            .setOnSingleClickListener {
                viewModel.showTempLoader()
                holidayFlow.openHolidayAdminClassRepliesFragment(
                    viewModel.holidayId,
                    viewModel.holidayView.title,
                    false, viewModel.holidayView.endDate < now()
                )
            }

        // The button's visibility is driven by `canExportRepliesLiveData`. The export request
        // carries the holiday's title and start and end dates.
        requireView().findViewById<FloatingActionButton>(R.id.export_fab)
            .setOnClickListener {
                holidayFlow.showExportReplies(
                    viewModel.holidayId,
                    viewModel.holidayView.title,
                    viewModel.holidayView.startDate,
                    viewModel.holidayView.endDate
                )
            }
    }

    private fun onEditClick() {
        holidayFlow.openEditHoliday(viewModel.holidayView, RC_EDIT_HOLIDAY)
    }

    private fun onDeleteClick(holidayId: String) {
        // The confirmation text replaces `{{object}}` in the generic delete message with the
        // lowercased `holiday_feedback` string.
        val confirmActionDialog =
            ConfirmActionDialog(
                replacePlaceHolderWithText(
                    getString(R.string.delete_confirmation_msg),
                    listOf("{{object}}"),
                    listOf(getString(R.string.holiday_feedback).toLowerCase())
                )
            )
        // Confirming closes the dialog and asks the view model to delete. The result comes back
        // through `deleteHolidaySuccessObservable`, not through this dialog.
        confirmActionDialog.onConfirmClickedObservable.subscribeBy {
            confirmActionDialog.dismiss()
            viewModel.deleteHoliday(holidayId)
        }
        confirmActionDialog.onCancelClickedObservable.subscribeBy {
            confirmActionDialog.dismiss()
        }

        confirmActionDialog.show(childFragmentManager, "error_dialog")
    }

    private fun observeOnLoadAdminHolidaySuccess() {
        viewModel.loadHolidayViewLiveData.observe(this, Observer {
            requireView().findViewById<LinearLayout>(R.id.reply_layout).visible(true)
            requireView().findViewById<TextView>(R.id.title).text = viewModel.holidayView.title
            // Shows the range as "start - end", with both dates formatted by
            // `DateFormatter.formatDisplayDate`.
            requireView().findViewById<TextView>(R.id.event_time_text_view).text = "${dateFormatter
                .formatDisplayDate(viewModel.holidayView.startDate)} - ${dateFormatter
                .formatDisplayDate(viewModel.holidayView.endDate)}"
            requireView().findViewById<TextView>(R.id.rsvp_deadline_tv).text = "${dateFormatter
                .formatDisplayDate(viewModel.holidayView.deadline)}"
            requireView().findViewById<TextView>(R.id.replied_count_textview).text =
                "${viewModel.holidayView.totalReplied} ${getString(R.string.replied)}"
            requireView().findViewById<TextView>(R.id.not_replied_count_textview).text =
                "${viewModel.holidayView.totalNoReplied} ${getString(R.string.did_not_reply)}"

            // With fewer than 3 recipients, all of them are listed comma-separated. Otherwise only
            // the first two are shown, joined without a space, and the rest go in the count below.
            // For example, 5 recipients A to E show "A,B" here and " +3" in `classes_count_tv`.
            requireView().findViewById<TextView>(R.id.classes_names_tv).text =
                if (viewModel.holidayView.recipients.size < 3)
                    viewModel.holidayView.recipients.toCommaSeparated()
                else "${viewModel.holidayView.recipients[0]},${viewModel.holidayView
                    .recipients[1]}"

            requireView().findViewById<TextView>(R.id.classes_count_tv).text =
                if (viewModel.holidayView.recipients.size > 2) " +" +
                    "${viewModel.holidayView.recipients.size - 2}" else ""

            requireView().findViewById<TextView>(R.id.description_tv).text =
                viewModel.holidayView.description
            // Replaces the adapter's week rows with the loaded weeks.
            holidayAdminWeekAdapter.setNewData(viewModel.holidayView.weeks)
        })
    }

    private fun observeDeleteHolidaySuccess() {
        // The Rx subscription is handed to `addDisposable` instead of being kept in a field here.
        addDisposable(viewModel.deleteHolidaySuccessObservable.subscribeBy {
            deleteHolidaySuccess(it)
        })
    }

    private fun deleteHolidaySuccess(message: String) {
        // Shows the message from the view model, then goes back one step. If `navigationManager`
        // is null, only the snackbar appears.
        showSnackbar(message)
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
    }

    private fun observeToShowExportBtn() {
        viewModel.canExportRepliesLiveData.observe(this, Observer {
            requireView().findViewById<FloatingActionButton>(
                R.id.export_fab
            ).visible(it)
        })
    }

    companion object {

        const val TAG = "HolidayAdminDetailsFragment"
        private const val ARG_Holiday_ID = "holiday_id"
        private const val ARG_CAN_EDIT_Holiday = "can_edit_holiday"
        private const val ARG_CAN_DELETE_Holiday = "can_delete_holiday"
        private const val ARG_HOLIDAY_TITLE = "holiday_title"
        /**
         * Request code used both by the flow controller and by `openEditHoliday`.
         */
        private const val RC_EDIT_HOLIDAY = 0

        /**
         * By default the holiday cannot be edited or deleted and the title is empty, so a title
         * must be passed for the header to show one.
         */
        fun newInstance(
            holidayId: String,
            canEditHoliday: Boolean = false,
            canDeleteHoliday: Boolean = false,
            holidayTitle: String = ""
        ) = HolidayAdminDetailsFragment().apply {
            setArgs(
                ARG_Holiday_ID to holidayId,
                ARG_CAN_EDIT_Holiday to canEditHoliday,
                ARG_CAN_DELETE_Holiday to canDeleteHoliday,
                ARG_HOLIDAY_TITLE to holidayTitle
            )
        }
    }
}
