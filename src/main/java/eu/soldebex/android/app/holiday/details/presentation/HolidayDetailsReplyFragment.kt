/*
 * Shows one holiday's details and lets the user reply per child, or just view the existing reply
 * when the view-mode argument is set. onCreate builds the view model from the hosting activity,
 * copies the fragment arguments into it, registers every subscription and then starts it. When the
 * details stream fires, the text views are filled and one of two adapters over the shared
 * viewModel.children list is attached. Submitting from the header or the reply button calls
 * validateReply. Its conflict result either shows a confirm dialog or calls submitReply, whose
 * success message shows a snackbar and pops the back stack. Both adapters are touched on every
 * details load, so initView must have built them before details arrive.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleCloseActionProvider
import eu.soldebex.android.app.common.actionProviders.TitleCloseTextActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.setOnSingleClickListener
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class HolidayDetailsReplyFragment : BaseFragment() {
    /**
     * Hands the reply view model to BaseFragment; it is assigned only in onCreate, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel
    lateinit var viewModel: HolidayDetailsViewModel
    private lateinit var holidayFlow: HolidayFlow

    private val dateFormatter: DateFormatter by instance()
    /**
     * Kodein factory that builds the view model from the hosting BaseActivity; it is invoked once,
     * in onCreate.
     */
    private val viewModelProvider: (BaseActivity) -> HolidayDetailsViewModel by factory()

    /**
     * Only one of these two header providers is ever set, chosen by isViewMode in
     * onCreateOptionsMenu; the other stays null.
     */
    private var addCustomHeader: TitleCloseTextActionProvider? = null
    private var addViewModeCustomHeader: TitleCloseActionProvider? = null

    /**
     * Both adapters are built in initView over the same viewModel.children list, and only one is
     * attached to the RecyclerView.
     */
    private lateinit var holidayChildAdapter: HolidayChildrenAdapter
    private lateinit var holidayChildViewModeAdapter: HolidayChildrenAdapterViewMode

    override fun getNavTag(): String = "holiday_feedback_reply"

    override fun getLayoutResId(): Int = R.layout.fragment_holiday_reply_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(activity as BaseActivity)
        // A missing holiday id becomes an empty string, while a missing child id stays null.
        viewModel.holidayId = arguments?.getString(ARG_Holiday_ID).orEmpty()
        viewModel.childId = arguments?.getString(ARG_CHILD_ID)
        viewModel.isViewMode = arguments?.getBoolean(ARG_VIEW_MODE, false) ?: false
        // Without this call onCreateOptionsMenu is never invoked and neither custom header
        // appears.
        setHasOptionsMenu(true)
        holidayFlow = HolidayFlowController(activity as BaseActivity, 0)
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)
        observerError(viewModel, this)
        initSubscribers()
        // All subscriptions are registered before start(), so whatever start emits finds its
        // listeners already in place.
        viewModel.start()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so a header from an earlier inflation is not stacked on top of
        // this one.
        menu.clear()
        if (!viewModel.isViewMode) {
            inflater.inflate(R.menu.title_close_text_action_provider_menu, menu)
            val addHeader = menu.findItem(R.id.add_custom_header)
            addCustomHeader = MenuItemCompat.getActionProvider(addHeader) as TitleCloseTextActionProvider
            // Header setup waits for the provider's onInitLiveData signal. Submit runs validation
            // rather than submitting directly, and the outcome arrives through
            // onConflictFoundLiveData. Title swapping on scroll is only wired up in edit mode.
            addCustomHeader?.onInitLiveData?.observe(this, Observer {
                addCustomHeader?.setupActionText(getString(R.string.submit))
                addCustomHeader?.setupTitleText(getString(R.string.holiday_feedback_replies))
                addCustomHeader?.setOnCancelClicked { activity?.onBackPressed() }
                addCustomHeader?.setOnActionClicked { viewModel.validateReply() }
                setupScrollingWithTitle()
            })
        } else {
            inflater.inflate(R.menu.title_close_action_provider_menu, menu)
            val addHeader = menu.findItem(R.id.add_custom_header)
            addViewModeCustomHeader = MenuItemCompat.getActionProvider(addHeader) as TitleCloseActionProvider
            addViewModeCustomHeader?.onInitLiveData?.observe(
                this, Observer {
                addViewModeCustomHeader?.setTitleText(getString(R.string.holiday_feedback_replies))
                    addViewModeCustomHeader?.setOnCloseClicked { activity?.onBackPressed() }
                })
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun setupScrollingWithTitle() {
        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.scroll_view)
        // Past 200 px of scroll with a non-blank holiday title, the header shows that title; at
        // 150 px, or with a blank title, it falls back to the generic replies string.
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > 200 && viewModel.holidayView.title.isNullOrBlank().not())
                addCustomHeader?.setupTitleText(viewModel.holidayView.title)
            else
                addCustomHeader?.setupTitleText(getString(R.string.holiday_feedback_replies))
        })
    }

    override fun showError(error: String) {
        errorDialog(error) {}
    }

    private fun initSubscribers() {
        subscribeLoadHolidayDetailsSuccess()
        subscribeOnSelectedDaysLoaded()
        subscribeOnReplySubmittedSuccessfully()
        subscribeOnLeaveConflictAlertLiveData()
        subscribeOnConflictAlertLiveData()
    }

    private fun subscribeOnConflictAlertLiveData() {
        // Emits the result of validateReply. On true, a confirm dialog is shown with back
        // navigation as its listener and nothing is submitted. On false, the reply is submitted
        // right away.
        addDisposable(viewModel.onConflictFoundLiveData
            .subscribeBy(onNext = {
                if (it) {
                    showConfirmDialog(getString(R.string.attendance_conflict_message), listener = { activity?.onBackPressed() })
                } else {
                    viewModel.submitReply()
                }
            }))
    }

    private fun subscribeOnLeaveConflictAlertLiveData() {
        addDisposable(viewModel.leaveConflictAlertLiveData
            .subscribeBy(onNext = { timeOffExists ->
                val message = if (timeOffExists) {
                    getString(R.string.holiday_cancel_reported_vacation)
                } else {
                    getString(R.string.vacation_sick_report_conflict_message)
                }
                showConfirmDialog(
                    message = message,
                    listener = { activity?.onBackPressed() }
                )
            }))
    }

    private fun subscribeOnReplySubmittedSuccessfully() {
        // The emitted string is the message shown in the snackbar before leaving the screen.
        addDisposable(viewModel.replySuccessLiveData
            .subscribeBy(onNext = {
                replyToHolidaySuccess(it)
            }))
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // The loader and the scroll view are toggled in opposite directions, so the content is
        // hidden while loading.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.scroll_view)
        nestedScrollView.visible(!visible)
    }

    override fun initView(view: View) {
        super.initView(view)
        // While a finger is down, the parent is asked not to intercept touches, so the title can
        // scroll on its own inside the NestedScrollView. ACTION_MASK strips the pointer-index
        // bits, and ACTION_UP releases the parent again. Returning false still lets the TextView
        // handle the event.
        requireView().findViewById<TextView>(R.id.title).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        requireView().findViewById<TextView>(R.id.description_text).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        // Callback order: check-all, a no-op, day selection, full-day toggle, per-day from/to
        // pickers, all-day from/to pickers, then the all-day and per-day comments. The
        // day-selection lambda receives (parentPosition, position) but passes them to the view
        // model as (position, parentPosition).
        holidayChildAdapter = HolidayChildrenAdapter(
            viewModel.children, dateFormatter,
            { index: Int, shouldCheck: Boolean -> viewModel.onCheckAllClicked(index, shouldCheck) },
            {},
            { parentPosition: Int, position: Int -> viewModel.onDayChangeSelection(position, parentPosition) },
            { index: Int, shouldCheck: Boolean -> viewModel.onCheckFullDayChanged(index, shouldCheck) },
            { parentPosition: Int, position: Int ->
                showTimePicker(
                    time = viewModel.holidayView.children[parentPosition].holidayTimes[position].timeFrom,
                    minTime = -1,
                    maxTime = -1,
                    is24Hour = dateFormatter.is24Hours,
                    onTimePicked = { _, _, time -> viewModel.onTimeFromSelected(parentPosition, position, time) }
                )
            },
            { parentPosition: Int, position: Int ->
                showTimePicker(
                    time = viewModel.holidayView.children[parentPosition].holidayTimes[position].timeTo,
                    minTime = -1,
                    maxTime = -1,
                    is24Hour = dateFormatter.is24Hours,
                    onTimePicked = { _, _, time -> viewModel.onTimeToSelected(parentPosition, position, time) }
                )
            },
            { parentPosition: Int ->
                showTimePicker(
                    time = viewModel.holidayView.children[parentPosition].from,
                    minTime = -1,
                    maxTime = -1,
                    is24Hour = dateFormatter.is24Hours,
                    onTimePicked = { _, _, time -> viewModel.onAllDayTimeFromSelected(parentPosition, time) }
                )
            },
            { parentPosition: Int ->
                showTimePicker(
                    time = viewModel.holidayView.children[parentPosition].to,
                    minTime = -1,
                    maxTime = -1,
                    is24Hour = dateFormatter.is24Hours,
                    onTimePicked = { _, _, time -> viewModel.onAllDayTimeToSelected(parentPosition, time) }
                )
            },
            { parentPosition: Int, comment: String ->
                viewModel.onAllDayCommentChanged(parentPosition, comment)
            },
            { parentPosition: Int, position: Int, comment: String ->
                viewModel.onDayCommentChanged(parentPosition, position, comment)
            }
        )

        // The read-only adapter needs only the data and the formatter, with no edit callbacks.
        holidayChildViewModeAdapter = HolidayChildrenAdapterViewMode(viewModel.children, dateFormatter)

        // The reply button follows the same validateReply path as the header's Submit action.
        requireView().findViewById<MaterialButton>(R.id.reply_button).setOnSingleClickListener { viewModel.validateReply() }
    }

    private fun subscribeOnSelectedDaysLoaded() {
        // The emitted value is an item position, and it is forwarded to whichever adapter matches
        // the current mode.
        viewModel.notifyHolidaySelectedDaysChanged.observe(this, Observer {
            if (!viewModel.isViewMode) {
                holidayChildAdapter.notifyItemChanged(it)
            } else {
                holidayChildViewModeAdapter.notifyItemChanged(it)
            }
        })
    }

    private fun subscribeLoadHolidayDetailsSuccess() {
        addDisposable(viewModel.holidayDetailsSuccessObservable
            .subscribeBy {
                loadHolidayDetailsSuccess()
            })
    }

    private fun loadHolidayDetailsSuccess() {
        // The text fields are filled only while the fragment has a context; the list binding below
        // runs either way.
        context?.let {
            requireView().findViewById<TextView>(R.id.title).apply {
                text = viewModel.holidayView.title
            }
            requireView().findViewById<TextView>(R.id.event_time_text_view).apply {
                // Produces a range such as "<formatted start> - <formatted end>", with each date
                // formatted by formatDisplayDate.
                val eventTimeTextView: String = dateFormatter.formatDisplayDate(viewModel.holidayView.startDate) +
                        " - " + dateFormatter.formatDisplayDate(viewModel.holidayView.endDate)
                text = eventTimeTextView
            }
            requireView().findViewById<TextView>(R.id.rsvp_deadline_tv).apply {
                text = dateFormatter.formatDisplayDate(viewModel.holidayView.deadline)
            }
            requireView().findViewById<TextView>(R.id.description_text).apply {
                text = viewModel.holidayView.description
            }
        }

        requireView().findViewById<RecyclerView>(R.id.children_rv).apply {
            // The list sits inside a NestedScrollView, so it does not scroll on its own
            val linearLayoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false
            }
            layoutManager = linearLayoutManager
            // The same list view hosts either adapter, chosen by isViewMode.
            adapter = if (viewModel.isViewMode) holidayChildViewModeAdapter else holidayChildAdapter
        }

        // In view mode there is nothing to submit, so the reply button is hidden.
        requireView().findViewById<MaterialButton>(R.id.reply_button).visible(!viewModel.isViewMode)

        // Both adapters are refreshed even though only one is attached, which is why both must
        // already be initialised.
        holidayChildAdapter.notifyDataSetChanged()
        holidayChildViewModeAdapter.notifyDataSetChanged()
    }

    private fun replyToHolidaySuccess(message: String) {
        // The snackbar is shown first, then the navigation manager pops the back stack.
        activity?.let { it.showSnackbar(message) }
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
    }

    companion object {
        const val TAG = "HolidayDetailsReplyFragment"
        private const val ARG_Holiday_ID = "holiday_id"
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_VIEW_MODE = "view_mode"

        /**
         * Stores the three values under the same keys that onCreate reads; childId may be null and
         * is then read back as null.
         */
        fun newInstance(holidayId: String, childId: String?, isViewMode: Boolean): HolidayDetailsReplyFragment {
            val fragment = HolidayDetailsReplyFragment()
            fragment.setArgs(
                ARG_Holiday_ID to holidayId,
                ARG_CHILD_ID to childId,
                ARG_VIEW_MODE to isViewMode
            )
            return fragment
        }
    }
}
