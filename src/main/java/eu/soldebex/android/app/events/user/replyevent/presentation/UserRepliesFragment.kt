package eu.soldebex.android.app.events.user.replyevent.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.EventView

class UserRepliesFragment : BaseFragment() {
    /**
     * The argument read in onCreate replaces this default and sets it to null when the arguments
     * are missing, and then initView fills in nothing.
     */
    private var eventViewModel: EventView? = EventView()

    /**
     * Called when a fragment is first created
     *
     * @param savedInstanceState If this fragment is being re-created from a previous saved state, this is the state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load the passed event data from the arguments
        eventViewModel = arguments?.getParcelable(ARG_EVENT)
    }

    /**
     * Neither counter is read or written anywhere in this class.
     */
    var numberofAdults = 1
    var numberofChildren = 1

    /**
     * Initializes the fragment's view
     *
     * @param view The view which is attached to the fragment
     */
    override fun initView(view: View) {
        super.initView(view)
        // The labels and the replies adapter are set only when an event is present. The layout
        // manager below is always set.
        eventViewModel?.run {
            requireView().findViewById<TextView>(R.id.day_text).text = day
            requireView().findViewById<TextView>(R.id.month_text).text = month
            requireView().findViewById<TextView>(R.id.event_title).text =
                getString(R.string.event).capitalize() + " " + title
            requireView().findViewById<TextView>(R.id.day_name_text).text = dayOfWeek
            requireView().findViewById<TextView>(R.id.event_start_time_text_view).text =
                startTimeDisplay
            requireView().findViewById<TextView>(R.id.to_text).text = endTimeDisplay
            requireView().findViewById<TextView>(R.id.number_children_text).text =
                extra_children
            // orEmpty() shows an empty label when extra_adults is null.
            requireView().findViewById<TextView>(R.id.number_adults_text).text =
                extra_adults.orEmpty()
            val adapter = ChildUserReplyEndedAdapter(replies)
            requireView().findViewById<RecyclerView>(R.id.replies_list).adapter = adapter
        }

        // This runs whether or not an event is present, so the list always has a layout manager.
        requireView().findViewById<RecyclerView>(R.id.replies_list)
            .layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Provides the view model of the event replies fragment
     *
     * @return null
     */
    override fun getBaseViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Provides the resource id of the layout xml file
     *
     * @return The layout resource id
     */
    override fun getLayoutResId(): Int {
        return R.layout.layout_event_user_replies
    }

    companion object {
        private const val RC_CREATE_EVENT = 0
        private const val ARG_EVENT = "event"

        /**
         * Creates an instance of UserRepliesFragment
         *
         * @return An instance of UserRepliesFragment
         */
        fun newInstance(eventViewModel: EventView): UserRepliesFragment {
            return UserRepliesFragment().apply {
                setArgs(ARG_EVENT to eventViewModel)
            }
        }
    }
}
