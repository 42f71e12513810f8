/*
 * Shows a reply form for one event, which arrives as a fragment argument. The form has the event's
 * date and time header, two hint spinners for extra adults and children (0 to 10), a list of
 * children with attendance toggles, and a submit button. onCreate resolves the view model and flow
 * controller and reads the argument. initView then builds a UserReplyViewModel from the event,
 * wires every widget to write into it, and sends it to replyOnEvent on submit. onResume subscribes
 * to the view model's loading, error, success and navigation streams. Because eventViewModel and
 * replyRequest are lateinit, onCreate must run before initView, and initView before anything that
 * reads replyRequest.
 */
package eu.soldebex.android.app.events.details.user.replyevent.presentation

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.UserReplyViewModel
import eu.soldebex.android.app.events.details.flow.EventsFlow
import eu.soldebex.android.app.events.details.flow.EventsFlowController

import io.reactivex.rxkotlin.subscribeBy

import java.text.ParseException

import me.srodrigo.androidhintspinner.HintAdapter
import me.srodrigo.androidhintspinner.HintSpinner

import org.kodein.di.generic.factory

class ReplyToEventFragment : BaseFragment() {

    /**
     * Kodein factory binding that takes the hosting activity as its argument; it is invoked once,
     * in onCreate, to obtain the view model.
     */
    private val viewModelProvider: (BaseActivity) -> ReplyToEventViewModel by factory()

    private lateinit var viewModel: ReplyToEventViewModel
    private lateinit var eventsFlow: EventsFlow
    lateinit var eventViewModel: EventView
    lateinit var replyRequest: UserReplyViewModel
    var numberofAdults: Int = 1
    var numberofChildren: Int = 1
    /**
     * Passed to ChildReplyAdapter so that toggling a child's attendance shows the extra section
     * only while at least one child attends; it calls requireView, so it must only fire while the
     * view exists.
     */
    val onAttendedChangedlistener: () -> Unit = {
        val layout = requireView().findViewById<LinearLayout>(R.id.extra_section)
        layout.visible(checkAttendingRecord())
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(activity as BaseActivity)
        eventsFlow = EventsFlowController(activity as BaseActivity)
        // The double-bang throws if the fragment was created without the argument, so instances
        // should come from newInstance.
        eventViewModel = arguments?.getParcelable(ARG_EVENT_VIEW_MODEL)!!
    }

    override fun getLayoutResId(): Int = R.layout.layout_event_reply

    override fun initView(view: View) {
        super.initView(view)
        // A null extra_adults becomes an empty string, while extra_children is passed through
        // unchanged.
        replyRequest = UserReplyViewModel(eventViewModel.extra_children, eventViewModel.extra_adults
                ?: "", eventViewModel.replies)
        viewModel.createReplysList(eventViewModel, replyRequest.attendingChildView)
        // Normalises an empty count to "0" so the toInt calls further down get a number.
        if (replyRequest.extraAdultCount == "" || replyRequest.extraAdultCount == "0") replyRequest.extraAdultCount = "0"
        if (replyRequest.extraChildrenCount == "" || replyRequest.extraChildrenCount == "0") replyRequest.extraChildrenCount = "0"
        requireView().findViewById<TextView>(R.id.day_text).text = eventViewModel.day
        requireView().findViewById<TextView>(R.id.month_text).text = eventViewModel.month
        requireView().findViewById<TextView>(R.id.event_title).text = getString(R.string.event).capitalize() + " " + eventViewModel.title
        requireView().findViewById<TextView>(R.id.day_name_text).text = eventViewModel.dayOfWeek
        requireView().findViewById<TextView>(R.id.event_start_time_text_view).text = eventViewModel.startTimeDisplay
        requireView().findViewById<TextView>(R.id.to_text).text = eventViewModel.endTimeDisplay
        // Chooses the singular string when exactly one day remains and the plural otherwise. For
        // example, a difference of 3 picks in_total_days with {{remainingDays}} replaced by "3".
        var remainingDays: String?
        if (eventViewModel.difference == 1) {
            remainingDays = getString(R.string.in_total_day).replacePlaceHolderWithText(listOf("{{remainingDays}}"), listOf(eventViewModel.difference.toString()))
        } else {
            remainingDays = getString(R.string.in_total_days).replacePlaceHolderWithText(listOf("{{remainingDays}}"), listOf(eventViewModel.difference.toString()))
        }
        requireView().findViewById<TextView>(R.id.reply_before).text = getString(R.string.reply_deadline) + ": " + eventViewModel.replyDateDisplay + " " + remainingDays
        // The adapter shows the adults string as a hint above the items "0" to "10" from
        // getNumbersList.
        val numbersAdapter = HintAdapter(context, R.string.adults, getNumbersList())
        HintSpinner(
                requireView().findViewById<Spinner>(R.id.number_adults_spinner),
                numbersAdapter,
                object : HintSpinner.Callback<String> {
                    override fun onItemSelected(position: Int, itemAtPosition: String) {
                        try {
                            // The selected text is round-tripped through Int, so the stored count
                            // is a plain decimal string.
                            replyRequest.extraAdultCount = (itemAtPosition).toInt().toString()

                        } catch (e: ParseException) {
                            e.printStackTrace()
                            replyRequest.extraAdultCount = 1.toString()
                        }

                    }
                }).init()
        // Same wiring as the adults spinner, writing into extraChildrenCount instead.
        val childrenNumbersAdapter = HintAdapter(context, R.string.children, getNumbersList())
        HintSpinner(
                requireView().findViewById<Spinner>(R.id.number_children_spinner),
                childrenNumbersAdapter,
                object : HintSpinner.Callback<String> {
                    override fun onItemSelected(position: Int, itemAtPosition: String) {
                        try {
                            replyRequest.extraChildrenCount = (itemAtPosition).toInt().toString()
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            replyRequest.extraChildrenCount = 1.toString()
                        }

                    }
                }).init()

        // eventFor is compared against exact literal strings; any other value leaves both
        // spinners' enabled state as the layout set it.
        if (eventViewModel.eventFor == "Adults and Children") {
            requireView().findViewById<Spinner>(R.id.number_children_spinner).setEnabled(true)
            requireView().findViewById<Spinner>(R.id.number_adults_spinner).setEnabled(true)
        } else if (eventViewModel.eventFor == "Adults only") {
            requireView().findViewById<Spinner>(R.id.number_children_spinner).setEnabled(false)
            requireView().findViewById<Spinner>(R.id.number_adults_spinner).setEnabled(true)

        } else if (eventViewModel.eventFor == "Children only") {
            requireView().findViewById<Spinner>(R.id.number_children_spinner).setEnabled(true)
            requireView().findViewById<Spinner>(R.id.number_adults_spinner).setEnabled(false)

        }
        // Only when earlier replies exist are the spinners preset from the stored counts, each
        // count used directly as the selection position.
        if (!eventViewModel.replies.isEmpty()) {
            Log.e("viewReplies", "extraAdultCount" + replyRequest.extraAdultCount + "extraChildrenCount" + replyRequest.extraChildrenCount)
            requireView().findViewById<Spinner>(R.id.number_adults_spinner).setSelection(replyRequest.extraAdultCount.toInt())
            requireView().findViewById<Spinner>(R.id.number_children_spinner).setSelection(replyRequest.extraChildrenCount.toInt())

        }
        // The adapter shares the attendingChildView list that createReplysList received above, so
        // toggles made in the list are what checkAttendingRecord and the submit call see.
        var adapter = ChildReplyAdapter(replyRequest.attendingChildView, onAttendedChangedlistener)
        requireView().findViewById<RecyclerView>(R.id.replies_list).adapter = adapter
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        requireView().findViewById<RecyclerView>(R.id.replies_list).layoutManager = layoutManager
        // Each tap submits the current state of replyRequest together with the event id and its
        // userReplied flag.
        val clickstream = RxView.clicks(requireView().findViewById<MaterialButton>(R.id.submit)).map(VoidToUnit)
        clickstream.subscribe {
            viewModel.replyOnEvent(eventViewModel.id, replyRequest, eventViewModel.userReplied)

        }
    }

    /**
     * Returns true if any child in attendingChildView is marked attending, and false for an empty
     * list.
     */
    fun checkAttendingRecord(): Boolean {
        var returnValue = false
        replyRequest.attendingChildView.forEach {
            if (it.isAttending) {
                returnValue = true
                return@forEach
            }
        }
        return returnValue

    }


    /**
     * The view model is started and all streams are subscribed on every resume; the subscriptions
     * are registered through addDisposable.
     */
    override fun onResume() {
        super.onResume()
        viewModel.start()
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeReplyOnEventSuccess()
        subscribeEditReplyOnEventSuccess()
        subscribeNavigationEvents()

    }

    private fun subscribeReplyOnEventSuccess() {
        this.addDisposable(viewModel.replyOnEventSuccessObservable.subscribeBy(onNext = {
            replyOnEventsSuccess(it)
        }))
    }

    private fun subscribeEditReplyOnEventSuccess() {
        this.addDisposable(viewModel.editReplyOnEventSuccessObservable.subscribeBy(onNext = {
            editeReplyOnEventsSuccess(it)
        }))
    }

    private fun subscribeNavigationEvents() {
        // Only the CALENDAR navigation event is handled, and it opens the calendar through the
        // flow controller.
        this.addDisposable(viewModel.navigationEventObservable.subscribeBy(onNext = {
            when (it) {
                ReplyToEventViewModel.NavigationEvent.CALENDAR -> eventsFlow.openCalendar()
            }
        }))
    }

    private fun replyOnEventsSuccess(message: String) {
        // Switches off hide-on-finish before marking success with an empty message, then reports
        // the server message in a snackbar.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setHideLoadingOnFinish(false)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setSuccess("")
        activity?.showSnackbar(message)
    }

    /**
     * Handles the edit-reply stream exactly as replyOnEventsSuccess handles a new reply.
     */
    private fun editeReplyOnEventsSuccess(message: String) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setHideLoadingOnFinish(false)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setSuccess("")
        activity?.showSnackbar(message)
    }


    /**
     * Base-fragment hook driven by subscribeLoadingVisible; it forwards the flag to the loading
     * indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)

    }

    /**
     * Builds eleven strings, "0" through "10", formatted with the default locale; the adults and
     * children spinners use the same list.
     */
    private fun getNumbersList(): List<String> {
        val intRange = 0..10
        val strings = arrayListOf<String>()
        for (i in intRange) {
            strings.add(String.format("%d", i))
        }
        return strings
    }

    companion object {
        /**
         * The same key is written by newInstance and read in onCreate, so the two must stay in
         * sync.
         */
        private const val ARG_EVENT_VIEW_MODEL = "holiday"
        /**
         * Creates the fragment and attaches the event as its argument through setArgs.
         */
        fun newInstance(eventViewModel: EventView): ReplyToEventFragment {
            return ReplyToEventFragment().apply { setArgs(ARG_EVENT_VIEW_MODEL to eventViewModel) }
        }
    }
}
