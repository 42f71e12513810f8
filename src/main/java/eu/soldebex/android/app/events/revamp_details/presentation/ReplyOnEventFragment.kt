/*
 * Hosts the reply screen for a single event. `newInstance` stores the event in the fragment
 * arguments, `onCreate` reads it back and builds a flow controller bound to the host activity, and
 * `initView` uses both to open a details header and a reply editor.
 */
package eu.soldebex.android.app.events.revamp_details.presentation

import android.os.Bundle
import android.view.View

import com.soldebex.domain.entities.EventDetails

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.events.revamp_details.flow.IReplyOnEventFlow
import eu.soldebex.android.app.events.revamp_details.flow.ReplyOnEventsFlowController

class ReplyOnEventFragment : BaseFragment() {

    private lateinit var eventsFlowController: IReplyOnEventFlow
    private lateinit var eventDetails: EventDetails

    companion object {
        private const val EVENT_DETAILS = "event_details"

        fun newInstance(eventDetails: EventDetails): ReplyOnEventFragment {
            return ReplyOnEventFragment().apply {
                setArgs(EVENT_DETAILS to eventDetails)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a `BaseActivity`, or this cast throws.
        val baseActivity = activity as BaseActivity
        eventsFlowController = ReplyOnEventsFlowController(baseActivity)
        // Missing arguments throw here, because null cannot be cast to the non-null
        // `EventDetails`.
        eventDetails = arguments?.get(EVENT_DETAILS) as EventDetails
    }

    override fun initView(view: View) {
        super.initView(view)
        showDetailsAndRepliesFragment()
    }

    private fun showDetailsAndRepliesFragment() {
        // The header is opened before the reply editor, and both get the same event.
        eventsFlowController.openEventDetailsHeader(eventDetails)
        eventsFlowController.openReplyEditEventFragment(eventDetails)
    }

    override fun getBaseViewModel(): BaseViewModel? = null

    override fun getLayoutResId(): Int = R.layout.fragment_reply_on_event
}
