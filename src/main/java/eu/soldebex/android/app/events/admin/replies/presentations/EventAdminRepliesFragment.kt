/*
 * Shows an event's replies grouped by class, in an expandable list with a filter popup. The event
 * id travels in the fragment arguments. onCreate gets the view model from a Kodein factory bound
 * to the host activity, hands it the id, subscribes to its class list and then starts it. initView
 * builds the colored menu titles, wires the popup to the view model's filter calls, and covers the
 * list with a skeleton. Each list the view model emits replaces the adapter's data and hides the
 * skeleton.
 */
package eu.soldebex.android.app.events.admin.replies.presentations

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import kotlinx.android.synthetic.main.fragment_event_admin_replies.*
import org.jetbrains.anko.append
import org.kodein.di.generic.factory

/**
 *
 * load event Replies .
 */
class EventAdminRepliesFragment : BaseFragment() {

    /**
     * Assigned in onCreate; reading it earlier, for example through getBaseViewModel, throws
     * because it is lateinit.
     */
    lateinit var viewModel: EventRepliesAdminViewModel


    companion object {
        private const val ARG_EVENT_ID = "eventId"

        /**
         * The id goes into the arguments bundle, which is restored when the fragment is recreated,
         * so onCreate can always read it back.
         */
        fun newInstance(eventId:String) =
            EventAdminRepliesFragment().apply {
                setArgs(ARG_EVENT_ID to eventId)
            }

    }
    /**
     * Assigned in initView; the LiveData observer calls hide on it, so initView must have run
     * before the first value is delivered.
     */
    private lateinit var skeletonRecycleScreen: RecyclerViewSkeletonScreen



    /**
     * Stays empty when the argument is missing, and that empty value is still passed to the view
     * model.
     */
    private var eventId= ""


    override fun getLayoutResId(): Int = R.layout.fragment_event_admin_replies


    /**
     * Starts with an empty list; setNewData swaps in each list the view model emits.
     */
    private val repliesAdapter = EventAdminRepliesAdapter(ArrayList())


    /**
     * Kodein factory: calling it with the host activity yields the view model.
     */
    private val eventRepliesViewModelProvider : (BaseActivity) -> EventRepliesAdminViewModel by factory()


    override fun getBaseViewModel(): BaseViewModel = viewModel


    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        eventId = arguments?.getString(ARG_EVENT_ID) ?: ""
        viewModel = eventRepliesViewModelProvider(activity as BaseActivity)
        // The id is set before start, so start already sees it.
        viewModel.eventId = eventId
        subscribeEventsRepliesDataRetrived()
        viewModel.start()

    }

    private fun subscribeEventsRepliesDataRetrived() {
        // The fragment is the lifecycle owner, so values arrive only while the fragment is at
        // least started. The observer also stays registered when the view is recreated.
        viewModel.eventClassListLiveData.observe(this) {
            repliesAdapter.setNewData(it)
            skeletonRecycleScreen.hide()
             }
        }


    /**
     * Styled menu titles built in initView; they stay empty builders if context is null at that
     * point.
     */
    var attending : Spanned = SpannableStringBuilder()
    var notAttedning : Spanned = SpannableStringBuilder()
    var noReply : Spanned = SpannableStringBuilder()

    override fun initView(view: View) {
        context?.let {

             // Each title is an opening quote, the status label colored by Anko's append with a
             // span, a closing quote and the extension_only text.
             attending = SpannableStringBuilder().apply {
                append("\"")
                append(
                    getString(R.string.attending),
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.greenish)))
                append(" \"  " + getString(R.string.extension_only))
            }

            notAttedning = SpannableStringBuilder().apply {
                append("\"")
                append(
                    getString(R.string.not_attending),
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.statusSickColor)))
                append(" \"  " + getString(R.string.extension_only))
            }

            noReply = SpannableStringBuilder().apply {
                append("\"")
                append(
                    getString(R.string.no_reply),
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.primaryTextColor)))
                append("\"  " + getString(R.string.extension_only))
            }

        }


        filter.setOnClickListener {
            // The first lambda puts the styled titles on the popup's menu items. In the second,
            // any item other than attending, not attending or show all, including action_no_reply,
            // calls filterEventNoReplay.
            showMenuPopup(
                filter,
                R.menu.menu_event_filter,
                {
                    it.menu.findItem(R.id.action_attending)?.let { item ->
                        item.title = attending
                    }

                    it.menu.findItem(R.id.action_not_attending)?.let { item ->
                        item.title = notAttedning
                    }

                    it.menu.findItem(R.id.action_no_reply)?.let { item ->
                        item.title = noReply
                    }

                },
                { menuItemId ->
                    when (menuItemId.itemId) {
                        R.id.action_attending -> viewModel.filterEventsAttending()
                        R.id.action_not_attending -> viewModel.filterEventNotAttending()
                        R.id.action_show_all -> viewModel.showAll()
                        else -> viewModel.filterEventNoReplay()

                    }
                }
            )

        }

        replies_recyclerview.apply {
            layoutManager = verticalLayoutManager(this)
            adapter = repliesAdapter
        }

        // The skeleton covers the list until data is available.
        skeletonRecycleScreen = showLoadingRecyclerSkeleton(replies_recyclerview, repliesAdapter, R.layout.event_class_reply_item_skeleton)
        // The skeleton is shown over the list here, and the observer hides it once a list arrives.
        skeletonRecycleScreen.show()
        // If the view model already holds a list, for example when the view is recreated while the
        // fragment survives, the existing observer does not fire again, so the skeleton is hidden
        // here instead.
        if (viewModel.eventClassListLiveData.value != null) skeletonRecycleScreen.hide()

    }
}
