/*
 * Hosts the reply form. onCreate reads the event from the arguments, builds the row adapter and
 * wires the view model's live data before calling start and getEventReplies. eventRepliesLiveData
 * fills the adapter and triggers a count, and every spinner change recounts from the adapter's
 * data. An attendEventLiveData value of true validates the rows against the attendee type; false
 * sends them as not attending. Errors appear in a dialog and successful replies in a snackbar.
 */
package eu.soldebex.android.app.events.revamp_details.baseDetails

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.EventDetails
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * The reply form of an event: the numbers of adults and children per reply. The event screen's
 * attending and not attending buttons send it.
 */
class EventRespondEditFragment : BaseFragment() {

    companion object {
        private const val ARG_EVENT_DETAILS = "event_details"

        fun newInstance(eventDetails: EventDetails) = EventRespondEditFragment().apply {
            setArgs(ARG_EVENT_DETAILS to eventDetails)
        }
    }

    /**
     * Kodein factory that is given this fragment and returns its view model. It is called once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> EventRespondEditViewModel by factory()
    private lateinit var viewModel: EventRespondEditViewModel
    private lateinit var eventDetails: EventDetails
    private lateinit var repliesAdapter: EventRespondEditAdapter

    override fun getLayoutResId(): Int = R.layout.fragment_event_respond_edit

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty EventDetails, so start then receives that object's id.
        eventDetails = arguments?.getParcelable(ARG_EVENT_DETAILS) ?: EventDetails()
        viewModel = viewModelProvider(this)
        // The adapter starts empty; rows arrive later through eventRepliesLiveData. Adults are
        // hidden only for a CHILDREN event and children only for an ADULTS event; any other type
        // shows both spinners.
        repliesAdapter = EventRespondEditAdapter(
            mutableListOf(),
            showAdults = eventDetails.eventAttendeeType != EventDetails.EventAttendeeType.CHILDREN,
            showChildren = eventDetails.eventAttendeeType != EventDetails.EventAttendeeType.ADULTS
        ) { viewModel.getSelectedCounts(repliesAdapter.data) }
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        viewModel.eventRepliesLiveData.observe(this) {
            repliesAdapter.setNewData(it)
            // Recount after replacing the data, so the totals match the fresh list rather than the
            // previous one.
            viewModel.getSelectedCounts(it)
        }
        viewModel.attendEventLiveData.observe(this) { isAttending ->
            if (isAttending) viewModel.validateInputs(repliesAdapter.data, eventDetails.eventAttendeeType)
            else viewModel.notAttending(repliesAdapter.data)
        }
        viewModel.replySuccessLiveData.observe(this) { showSnackbar(it) }
        // start receives only the event id. The replies are handed over separately in the next
        // call, from the details passed in the arguments.
        viewModel.start(mapOf(EventRespondEditViewModel.PARAM_EVENT_ID to eventDetails.id))
        viewModel.getEventReplies(eventDetails.replies)
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.replies_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = repliesAdapter
        }
    }

    /**
     * Errors on this screen appear as a dialog.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }
}
