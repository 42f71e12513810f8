/*
 * Shows a paged, selectable list of staff recipients for a new message and trades selections with
 * other fragments through the fragment result API. newInstance stores the participant ids and a
 * show-already-added flag as arguments, and onCreate copies them into the view model before any
 * view exists. onCreate also registers listeners for unselect and search results. Once the view
 * exists, the adapter is built from the view model flag, and LiveData observers feed it first
 * pages, appended pages, the end of paging and the empty state. Picking a row publishes it under
 * STAFF_REQUEST_KEY and tells the view model.
 */
package eu.soldebex.android.app.messaging.new_message.staff

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.EmptyLoadingMoreIndicatorView
import eu.soldebex.android.app.messaging.new_message.adapters.NewMessageRecipientsAdapter
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.core.domain.log.logDebug
import kotlinx.android.synthetic.main.fragment_new_message_staff.*
import org.kodein.di.generic.factory

class NewMessageStaffFragment : BaseFragment() {

    companion object {

        /**
         * ARG_STAFF_ITEM carries two things: an outgoing recipient in STAFF_REQUEST_KEY results
         * and an incoming Int in STAFF_RESULT_KEY results.
         */
        const val ARG_PARTICIPANTS_IDS = "arg_participants_ids"
        const val ARG_SHOW_ALREADY_ADDED = "arg_already_added"
        const val ARG_STAFF_ITEM = "arg_staff_item"
        const val STAFF_REQUEST_KEY = "staff_request_key"
        const val STAFF_RESULT_KEY = "staff_result_key"
        const val STAFF_SEARCH_REQUEST_KEY = "staff_search_request_key"
        const val ARG_STAFF_SEARCH_KEYWORD = "arg_staff_search_keyword"

        /**
         * With no arguments this gives an empty participant list and a false show-already-added
         * flag, the same values onCreate uses when the arguments are missing.
         */
        fun newInstance(
            groupParticipantsIds: List<String> = emptyList(),
            showAlreadyAdded: Boolean = false
        ): NewMessageStaffFragment =
            NewMessageStaffFragment().apply {
                setArgs(
                    ARG_PARTICIPANTS_IDS to groupParticipantsIds,
                    ARG_SHOW_ALREADY_ADDED to showAlreadyAdded
                )
            }
    }

    override fun getLayoutResId() = R.layout.fragment_new_message_staff

    private val viewModelFactory: (Fragment) -> NewMessageStaffViewModel by factory()
    private lateinit var viewModel: NewMessageStaffViewModel
    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var newMessageRecipientsAdapter: NewMessageRecipientsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created here, before initView, because getBaseViewModel,
        // setupRecyclerView and the result listeners all read it.
        viewModel = viewModelFactory(this)
        viewModel.apply {
            participantsIds = arguments?.getStringArrayList(ARG_PARTICIPANTS_IDS) ?: listOf()
            showAlreadyAdded = arguments?.getBoolean(ARG_SHOW_ALREADY_ADDED) ?: false
        }
        // Both listeners are tied to this fragment's lifecycle, so results set by other fragments
        // under these keys reach them once the fragment is started.
        onItemUnselected()
        onSearchTextChanged()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The adapter must exist before initSubscribers, because the observers write into it and
        // start() begins the first load.
        setupRecyclerView()
        initSubscribers()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun initSubscribers() =
        viewModel.apply {
            observeLoadingVisible(viewModel, this@NewMessageStaffFragment)
            observerError(viewModel, this@NewMessageStaffFragment)
            observeList()
            start()
        }

    private fun setupRecyclerView() {
        logDebug(this, viewModel.showAlreadyAdded.toString())
        newMessageRecipientsAdapter =
            NewMessageRecipientsAdapter(viewModel.showAlreadyAdded) { onItemSelected(it) }.apply {
                setEnableLoadMore(true)
                setLoadMoreView(EmptyLoadingMoreIndicatorView())
                // Scrolling to the end requests the next page; it comes back through
                // staffLoadMoreLiveData, whose observer calls loadMoreComplete so the next page
                // can be requested.
                setOnLoadMoreListener({ viewModel.loadMoreMessagingStaffRecipients() }, rv_staff)
            }
        rv_staff.apply {
            layoutManager = verticalLayoutManager()
            addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
            adapter = newMessageRecipientsAdapter
        }
    }

    private fun observeList() =
        viewModel.apply {
            staffLiveData.observe(viewLifecycleOwner) {
                newMessageRecipientsAdapter.setNewData(it)
            }
            staffLoadMoreLiveData.observe(viewLifecycleOwner) {
                newMessageRecipientsAdapter.run {
                    addData(it)
                    loadMoreComplete()
                }
            }
            canLoadMoreStaffLiveData.observe(viewLifecycleOwner) {
                // Only false is acted on; a true value leaves the adapter's load-more state as it
                // is.
                if (!it) newMessageRecipientsAdapter.loadMoreEnd(true)
            }
            staffEmptyLiveData.observe(viewLifecycleOwner) {
                // The list and the placeholder are switched in opposite directions, so only one of
                // them shows at a time.
                rv_staff.visible(!it)
                layout_new_message_list_empty.visible(it)
            }
        }

    private fun onItemSelected(messagingRecipientModelView: MessagingRecipientModelView) {
        // bundleOf places the recipient model view in the bundle, so it has to be a type that
        // Bundle accepts.
        setFragmentResult(
            STAFF_REQUEST_KEY,
            bundleOf(ARG_STAFF_ITEM to messagingRecipientModelView)
        )
        viewModel.onItemSelected(messagingRecipientModelView)
    }

    private fun onItemUnselected() {
        setFragmentResultListener(STAFF_RESULT_KEY) { _, result ->
            with(result.getInt(ARG_STAFF_ITEM)) {
                newMessageRecipientsAdapter.unselectStaff(this)
                viewModel.unselectStaff(this)
            }
        }
    }

    private fun onSearchTextChanged() {
        setFragmentResultListener(STAFF_SEARCH_REQUEST_KEY) { _, result ->
            val keyword = result.getString(ARG_STAFF_SEARCH_KEYWORD) ?: ""
            viewModel.reset()
            viewModel.keyword = keyword
            viewModel.loadMessagingStaffRecipients()
        }
    }
}
