package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleBackSaveActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.HolidayFeedBackModelView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import eu.soldebex.core.domain.log.logDebug
import org.kodein.di.generic.factory

/**
 * Collects a holiday reply per child: an attending/not-attending choice, arrival/departure times
 * and a full-day flag. Its header action either submits or moves on to the date step.
 */
class HolidayFeedBackReplyFragment : BaseFragment() {

    private val viewModelProvider: (HolidayFeedbackReplyActivity) -> HolidayFeedBackReplyViewModel by factory()


    companion object {
        private const val ARG_Holiday_ID = "holiday_id"
        private const val ARG_CHILD_ID = "child_id"
        fun newInstance(holidayId: String, childId:String?) = HolidayFeedBackReplyFragment()
            .apply {
                setArgs(
                    pairs = *arrayOf(
                        ARG_Holiday_ID to holidayId,
                        ARG_CHILD_ID to childId
                    )
                )
            }
    }

    lateinit var viewModel: HolidayFeedBackReplyViewModel
    private lateinit var holidayFlow: HolidayFlow

    private lateinit var holidayChildAdapter: HolidayFeedBackReplyAdapter
    private lateinit var holidayFeedBackReplyHeader: TitleBackSaveActionProvider

    override fun getBaseViewModel(): BaseViewModel = viewModel

    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model factory is keyed on the hosting activity, so this fragment must be hosted
        // by HolidayFeedbackReplyActivity. Any other host fails the cast.
        viewModel = viewModelProvider(activity as HolidayFeedbackReplyActivity)

        // A missing holiday id becomes an empty string. A missing child id is passed on as null.
        viewModel.holidayId = arguments?.getString(ARG_Holiday_ID) ?: ""
        viewModel.childId = arguments?.getString(ARG_CHILD_ID)
        setHasOptionsMenu(true)
        // The flow controller is given 0 as its second argument. checkToNavigate also opens the
        // date step with 0.
        holidayFlow = HolidayFlowController(activity as BaseActivity, 0)
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)
        viewModel.observerError(this)
        observeOnConflicts()
        observeToNotifyDataChanged()
        initSubscribers()
        // start() is called only after all observers are registered, so the first results it emits
        // are observed.
        viewModel.start()

    }



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared before inflating, so only this fragment's header item is present.
        menu.clear()
        inflater.inflate(R.menu.menu_holiday_feedback_reply, menu)

        holidayFeedBackReplyHeader = MenuItemCompat.getActionProvider(
            menu.findItem(R.id.holiday_feedback_reply_header)
        ) as TitleBackSaveActionProvider

        holidayFeedBackReplyHeader.setOnActionClicked {
            this@HolidayFeedBackReplyFragment.checkToNavigate()
        }

        holidayFeedBackReplyHeader.setOnBackBtnClicked {
            val baseActivity = activity as BaseActivity
            baseActivity.navigationManager?.navigateBackStack(baseActivity)
        }

        // Each header init hides both buttons. Before the first details load, the action stays
        // hidden. After it, the action is recomputed from the current answers.
        holidayFeedBackReplyHeader.onInitLiveData.observe(this, Observer {

            holidayFeedBackReplyHeader.setActionVisibility(false)
            holidayFeedBackReplyHeader.setBackVisibility(false)

            if (!isFirstLoad)
                this@HolidayFeedBackReplyFragment.checkOnAttending()
        })


        holidayFeedBackReplyHeader.setTitle(getString(R.string.holiday_feedback_reply))


        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun showError(error: String) {
        errorDialog(error) { }
    }

    private fun initSubscribers() {
        subscribeLoadHolidayDetailsSuccess()
        subscribeOnReplySubmittedSuccessfully()

    }

    /**
     * The loading indicator and the scroll view are shown exclusively: the content is hidden while
     * loading.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        val scrollView =
            requireView().findViewById(R.id.scroll_view) as NestedScrollView
        scrollView.visible(!visible)

    }

    override fun initView(view: View) {
        super.initView(view)


        holidayChildAdapter = HolidayFeedBackReplyAdapter(
            viewModel.children,
            onItemCheckChanged = {
                checkOnAttending()
            },
            onAttendChanged = { isAttending, childId ->
                viewModel.isAttendingChanged(childId, isAttending)

            },
            onFromClicked = { childId ->
                showTimePicker { _, _, newTime ->
                    viewModel.setFromTime(null, childId, newTime)

                }
            },
            onToClicked = { childId ->
                showTimePicker { _, _, newTime ->
                    viewModel.setToTime(null, childId, newTime)

                }
            },
            onFullDayChanged = { childId, isFullDay ->

                viewModel.setFullDay(null, childId, isFullDay)
            }
        )


    }


    private fun checkOnAttending() {

        val children = viewModel.children
        val attending = children.any { it.isAttending == true }
        val notAttending = children.any { it.isAttending == false }
        logDebug(this, "$attending  $notAttending")

        // The header action depends on the answers. On a multi-day holiday, any attending child
        // gives "next", because dates are still to be picked. If only not-attending answers exist,
        // it gives "submit". With no answers, the action is hidden. On a one-day holiday, any
        // answer gives "submit". With no answers there, visibility is left as it was.
        if (!viewModel.isOneDayHoliday) {
            when {
                attending -> {
                    holidayFeedBackReplyHeader.setActionVisibility(true)
                    holidayFeedBackReplyHeader.setupActionText(getString(R.string.next))
                }
                notAttending -> {
                    holidayFeedBackReplyHeader.setActionVisibility(true)
                    holidayFeedBackReplyHeader.setupActionText(getString(R.string.submit))

                }
                else -> holidayFeedBackReplyHeader.setActionVisibility(false)
            }

        }
        else{
            if (attending || notAttending)
            {
                holidayFeedBackReplyHeader.setActionVisibility(true)
                holidayFeedBackReplyHeader.setupActionText(getString(R.string.submit))

            }
        }


    }

    private fun checkToNavigate() {
        val children = viewModel.children
        val attending = children.any { it.isAttending == true }
        val notAttending = children.any { it.isAttending == false }

        // A one-day holiday with no conflicts submits at once. If there are conflicts, it falls
        // through to the same attending/not-attending branching as a multi-day holiday.
        if (viewModel.isOneDayHoliday)
        {
            if (!viewModel.hasConflicts())
            {
                return viewModel.submit()
            }
        }

        // Attending takes priority over not-attending, so a mix of answers opens the date step
        // rather than submitting.
        if (attending) {
            viewModel.refreshAttendingChildren()
            holidayFlow.openHolidayReplyDates(0)
        }
        else if (notAttending)
            viewModel.submit()


    }

    private fun subscribeLoadHolidayDetailsSuccess() {
        viewModel.holidayDetailsLiveData.observe(this, Observer {
            loadHolidayDetailsSuccess(it)
        })
    }

    private fun loadHolidayDetailsSuccess(holiday:HolidayFeedBackModelView)
    {
        // The text fields are set only while attached to a context. The list setup below still
        // calls requireView().
        if(context != null){
            requireView().findViewById<TextView>(R.id.tv_title).text = holiday.title
            requireView().findViewById<TextView>(R.id.holiday_time_text_view).text =
                holiday.startDateDisplay + " - " + holiday.endDateDisplay
            requireView().findViewById<TextView>(R.id.rsvp_deadline_tv).text = holiday.deadLineDisplay
            requireView().findViewById<TextView>(R.id.description_text).text = holiday.description
        }


        requireView().findViewById<RecyclerView>(R.id.children_rv).apply {
            layoutManager = verticalLayoutManager()
            // Nested scrolling is turned off so the list scrolls together with the surrounding
            // NestedScrollView.
            setNestedScrollingEnabled(false)
            adapter = holidayChildAdapter

        }
        holidayChildAdapter.isOneDayHoliday = viewModel.isOneDayHoliday
        holidayChildAdapter.notifyDataSetChanged()

        checkOnAttending()
        // This is cleared only after the first details load has set up the list and header. Header
        // inits before that point skip checkOnAttending.
        isFirstLoad = false
    }


    /**
     * The activity finishes only through the snackbar's callback after a successful reply.
     */
    private fun replyToHolidaySuccess(message: String) {
        showSnackbar(message){
            activity?.finish()
        }

    }
    private fun subscribeOnReplySubmittedSuccessfully() {
        viewModel.notifyReplySubmitted.observe(this, Observer<String> {
            replyToHolidaySuccess(it)
        })
    }

    private fun observeOnConflicts(){
        viewModel.conflictDays.observe(this, Observer {conflict->

            holidayChildAdapter.notifyDataSetChanged()
        })
    }



    /**
     * If there are unsaved changes, a dialog is shown and false is returned. Otherwise the
     * activity finishes and true is returned.
     */
    override fun onBackButtonPressed(): Boolean {
        return if (viewModel.checkIfDataChanged()){
            showConfirmationDialog()
            false
        } else{
            activity?.finish()
            true
        }
    }


    private fun showConfirmationDialog() {
        // Only the positive action closes the activity. The negative action supplies no callback
        // here.
        ConfirmDialog.newInstance(
            getString(R.string.save_changes_dialog_message),
            onConfirmListener = {
                activity?.finish()

            },
            positiveActText = R.string.continue_key,
            negativeActText = R.string.discard
        ).show(childFragmentManager, "confirm_dialog")
    }

    private fun observeToNotifyDataChanged() {
        viewModel.notifyDataChangedLiveData.observe(this, Observer {
            holidayChildAdapter.notifyDataSetChanged()
        })
    }




    override fun getLayoutResId(): Int {
        return R.layout.fragment_holiday_feedback_reply
    }

    override fun getNavTag(): String {
        return "holiday_feedback_reply"
    }






}
