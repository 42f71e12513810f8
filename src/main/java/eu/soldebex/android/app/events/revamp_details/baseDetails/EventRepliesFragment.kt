/*
 * Shows the user's replies to an event in a list, plus an edit button whose visibility the view
 * model decides. newInstance puts the event details into the arguments and keeps the callback on
 * the instance. onCreate reads the details back, builds the view model through the injected
 * factory and starts it with the same details. initView then binds the list and the button. The
 * button observer calls requireView. That is safe because a LiveData observer owned by the
 * fragment only receives values once the fragment is started, which is after its view exists.
 */
package eu.soldebex.android.app.events.revamp_details.baseDetails

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.EventDetails
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * The user's replies to an event, read only; while the event still takes replies, a button opens
 * the reply form through [onRespondEdit].
 */
class EventRepliesFragment : BaseFragment() {

    companion object {
        fun newInstance(eventDetails: EventDetails, onRespondEdit: () -> Unit) = EventRepliesFragment().apply {
            setArgs(EventRepliesViewModel.ARG_EVENT_DETAILS to eventDetails)
            // The callback is not in the arguments bundle, so only this instance carries it. An
            // instance created any other way keeps the empty default below, and the button does
            // nothing.
            this.onRespondEdit = onRespondEdit
        }
    }

    /**
     * Kodein factory that takes the fragment and returns its view model. It is called once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> EventRepliesViewModel by factory()
    private lateinit var viewModel: EventRepliesViewModel
    /**
     * Readable from outside but assigned only in onCreate. Reading it earlier throws, since it is
     * lateinit.
     */
    lateinit var eventDetails: EventDetails
        private set
    internal var onRespondEdit: () -> Unit = {}

    override fun getLayoutResId(): Int = R.layout.fragment_event_replies

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty EventDetails, so the screen still builds with no
        // replies.
        eventDetails = arguments?.getParcelable(EventRepliesViewModel.ARG_EVENT_DETAILS) ?: EventDetails()
        viewModel = viewModelProvider(this)
        viewModel.eventRespondEditLiveData.observe(this) {
            requireView().findViewById<MaterialButton>(R.id.respond_edit_button).visible(it)
        }
        viewModel.start(mapOf(EventRepliesViewModel.ARG_EVENT_DETAILS to eventDetails))
        // Counts are computed from the same replies list the adapter shows in initView.
        viewModel.getSelectedCounts(eventDetails.replies)
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.replies_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            // initView runs after onCreate, so eventDetails is already set here. The adapter gets
            // the replies exactly as they were read from the arguments.
            adapter = EventRepliesViewAdapter(eventDetails.replies, context)
        }
        view.findViewById<MaterialButton>(R.id.respond_edit_button).setOnClickListener { onRespondEdit() }
    }
}
