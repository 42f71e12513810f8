/*
 * Shows a holiday to a parent, lets them mark attendance per week, day and child, and submits the
 * reply. onCreate gets the view model and flow from Kodein factories, passes the argument
 * HolidayView to the view model, observes loading, error and submit success on the fragment
 * lifecycle, then starts the view model. onViewCreated builds the adapter, whose callbacks send
 * checkbox changes back to the view model, and observes the view-bound LiveData. The success
 * LiveData hands control to the flow.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.revamp.replies.parent.flow.HolidayParentReplyFlow
import eu.soldebex.core.domain.lang.toCommaSeparated
import kotlinx.android.synthetic.main.fragment_parent_reply.*
import org.kodein.di.generic.factory

class HolidayParentReplyFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> HolidayParentReplyViewModel by factory()

    private val flowProvider: (BaseActivity) -> HolidayParentReplyFlow by factory()

    private lateinit var flow: HolidayParentReplyFlow
    private lateinit var replyToHolidayAdapter: ParentReplyAdapter
    private lateinit var viewModel: HolidayParentReplyViewModel
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Observers here are bound to the fragment's lifecycle; observers that touch the adapter and
     * views are bound to the view's lifecycle and registered in onViewCreated once those are built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
        // If the arguments or the key are missing, null reaches setHolidayView, so newInstance is
        // the expected way to build this fragment.
        arguments?.getParcelable<HolidayView>(HOLIDAY_ARGS).also(viewModel::setHolidayView)
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        // Bound to the fragment rather than the view, so the submit-success observer is added once
        // per fragment instance and not again when the view is recreated.
        onVacationSubmittedSuccessfully()
        // Called only after the holiday view is set, so the view model starts with the argument
        // data.
        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and must exist before the observers below run, since they use
        // this lateinit property. Its three callbacks forward week, day and child toggles to the
        // view model.
        replyToHolidayAdapter = ParentReplyAdapter(
            ArrayList(),
            { weeks, checked ->
                viewModel.onWeekVacationStatusChanged(weeks, checked)
            },
            { week, day, checked ->
                viewModel.onDayVacationStatusChanged(week, day, checked)
            },
            { week, day, child, checked ->
                viewModel.onChildVacationChanged(week, day, child, checked)
            }
        )

        parent_replies_recycler_view.run {
            layoutManager = verticalLayoutManager()
            adapter = replyToHolidayAdapter
        }

        submit_feedback_button.setOnClickListener {
            viewModel.onSubmitFeedback()
        }

        // Registered here with viewLifecycleOwner so they stop when the view is destroyed and
        // touch no stale views or adapter.
        observeHolidayDetails()
        onHolidayWeeksLiveData()
        onHolidayDataChangedLiveData()
        observeOnShowHideSubmitButton()
    }

    private fun observeHolidayDetails() {
        viewModel.notifyHolidayDetails.observe(viewLifecycleOwner, Observer {
            setHolidayDetails(it)
        })
    }

    private fun setHolidayDetails(holiday: HolidayView) {
        holiday_title_text_view.text = holiday.title
        description_text_view.text = holiday.description
        // For example, the start and end display strings are joined as "start - end".
        holiday_date_text_view.text = holiday.startDateDisplay.plus(" - ").plus(holiday.endDateDisplay)
        // Only the first two recipients are named; with five recipients the count view shows "+3".
        recipients_text_view.text = holiday.recipients.take(2).toCommaSeparated()
        if (holiday.recipients.size > 2) {
            invited_count_text_view.visibility = View.VISIBLE
            invited_count_text_view.text = "+" + (holiday.recipients.size - 2)
        }
        recipient_linear_layout.setOnClickListener {
            // Captures this holiday's full recipient list, so the dialog shows every recipient,
            // not just the two shown inline.
            flow.openRecipientsDialog(holiday.recipients)
        }
        // Placeholders are replaced pairwise: {{day}} with the deadline text and {{count}} with
        // the remaining days.
        reply_date_text_view.text = getString(R.string.holiday_reply_deadline).replacePlaceHolderWithText(
            listOf("{{day}}", "{{count}}"),
            listOf(holiday.deadLineDisplay, holiday.remainingDays)
        )
    }


    private fun onHolidayWeeksLiveData() {
        viewModel.attendingViewItemsObservable.observe(viewLifecycleOwner, Observer {
            // The list is replaced before a full refresh, so the adapter never redraws against old
            // data.
            replyToHolidayAdapter.setNewData(it)
            replyToHolidayAdapter.notifyDataSetChanged()
        })
    }

    private fun onHolidayDataChangedLiveData() {
        // Refreshes without a new list, for changes made to items the adapter already holds.
        viewModel.notifyAdapterDataSetChanged.observe(viewLifecycleOwner, Observer {
            replyToHolidayAdapter.notifyDataSetChanged()
        })
    }

    private fun onVacationSubmittedSuccessfully() {
        viewModel.onVacationSubmitLiveData.observe(this, Observer {
            flow.onFeedBackSubmitted()
        })
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.also {
            it.setLoading(visible)
        }
    }

    private fun observeOnShowHideSubmitButton() {
        viewModel.onShowHideWeeksListLiveData.observe(viewLifecycleOwner, Observer {
            // The submit button's visibility follows the view model's show/hide flag.
            submit_feedback_button.visible(it)
        })
    }

    override fun getLayoutResId(): Int = R.layout.fragment_parent_reply

    companion object {
        /**
         * Shared key: newInstance writes the holiday under it and onCreate reads it back.
         */
        const val HOLIDAY_ARGS = "holiday.args"

        fun newInstance(holiday: HolidayView): HolidayParentReplyFragment {
            return HolidayParentReplyFragment().apply {
                setArgs(HOLIDAY_ARGS to holiday)
            }
        }
    }
}
