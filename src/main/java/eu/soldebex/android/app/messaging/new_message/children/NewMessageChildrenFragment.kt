/*
 * Shows a pageable list of child recipients for a new message and reports the one the user picks
 * to whoever listens under CHILDREN_REQUEST_KEY. onCreate builds the view model, copies the
 * arguments into it and registers two result listeners: one for unselecting an entry and one for a
 * new search keyword. initView then creates the adapter, attaches the LiveData observers and calls
 * start, in that order. Scrolling to the end asks the view model for another page, which arrives
 * through a separate LiveData and is appended to the list.
 */
package eu.soldebex.android.app.messaging.new_message.children

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.EmptyLoadingMoreIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.messaging.new_message.adapters.NewMessageRecipientsAdapter
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.core.domain.log.logDebug
import org.kodein.di.generic.factory

class NewMessageChildrenFragment : BaseFragment() {
    /**
     * Factory keyed by Fragment; invoked once in onCreate with this fragment.
     */
    private val viewModelFactory by factory<Fragment, NewMessageChildrenViewModel>()
    /**
     * Assigned in onCreate, so getBaseViewModel and every later step rely on onCreate having run.
     */
    private lateinit var viewModel: NewMessageChildrenViewModel

    /**
     * Assigned in setupRecyclerView during initView. The result listeners also use it, and
     * fragment results are delivered only once the fragment is started, after initView.
     */
    private lateinit var newMessageRecipientsAdapter: NewMessageRecipientsAdapter

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_new_message_children

    companion object {
        const val ARG_PARTICIPANTS_IDS = "arg_participants_ids"
        const val ARG_SHOW_ALREADY_ADDED = "arg_already_added"

        const val ARG_CONTACT_ITEM = "arg_contact_item"
        const val ARG_CHILD_ITEM = "arg_child_item"

        const val CHILDREN_REQUEST_KEY = "children_request_key"
        const val CHILDREN_RESULT_KEY = "children_result_key"

        const val CHILDREN_SEARCH_REQUEST_KEY = "children_search_request_key"
        const val ARG_CHILDREN_SEARCH_KEYWORD = "arg_children_search_keyword"

        /**
         * Arguments are stored under ARG_PARTICIPANTS_IDS and ARG_SHOW_ALREADY_ADDED, and onCreate
         * reads them back with those same keys.
         */
        fun newInstance(
                groupParticipantsIds: List<String> = emptyList(),
                showAlreadyAdded: Boolean = false
        ): NewMessageChildrenFragment = NewMessageChildrenFragment().apply {
            setArgs(
                    ARG_PARTICIPANTS_IDS to groupParticipantsIds,
                    ARG_SHOW_ALREADY_ADDED to showAlreadyAdded
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelFactory.invoke(this)
        // Missing arguments or a missing list leave the view model with an empty list.
        viewModel.participantsIds = arguments?.getStringArrayList(ARG_PARTICIPANTS_IDS) ?: emptyList()
        viewModel.showAlreadyAdded = arguments?.getBoolean(ARG_SHOW_ALREADY_ADDED) ?: false

        // Registered in onCreate rather than initView, so the listeners follow the fragment's
        // lifecycle rather than its view's.
        onItemUnselected()
        onSearchTextChanged()
    }

    override fun initView(view: View) {
        super.initView(view)

        // The adapter must exist before initSubscribers, because the observers and the loading
        // started by start write into it.
        setupRecyclerView()

        initSubscribers()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
                .setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun initSubscribers() {
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        observeList()

        // Called only after the loading, error and list observers are attached.
        viewModel.start()
    }

    private fun setupRecyclerView() {
        // Set in onCreate from the arguments; the adapter gets it once and is not updated later.
        val showAlreadyAdded = viewModel.showAlreadyAdded
        newMessageRecipientsAdapter = NewMessageRecipientsAdapter(
                showAlreadyAdded,
                { onItemSelected(it) }
        )
        newMessageRecipientsAdapter.setEnableLoadMore(true)
        newMessageRecipientsAdapter.setLoadMoreView(EmptyLoadingMoreIndicatorView())
        // The next page is requested from the view model and arrives through
        // childrenLoadMoreLiveData.
        newMessageRecipientsAdapter.setOnLoadMoreListener(
                { viewModel.loadMoreMessagingChildrenRecipients() },
                requireView().findViewById<RecyclerView>(R.id.rv_children)
        )

        with(requireView().findViewById<RecyclerView>(R.id.rv_children)) {
            layoutManager = verticalLayoutManager()
            addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
            adapter = newMessageRecipientsAdapter
        }
    }

    private fun observeList() {
        // A full list replaces the adapter's data, and expandAll opens every group again.
        viewModel.childrenLiveData.observe(viewLifecycleOwner, {
            newMessageRecipientsAdapter.setNewData(it)
            newMessageRecipientsAdapter.expandAll()
        })
        viewModel.childrenLoadMoreLiveData.observe(viewLifecycleOwner, {
            // A later page is appended. loadMoreComplete re-arms the adapter so it can ask for yet
            // another page.
            newMessageRecipientsAdapter.addData(it)
            newMessageRecipientsAdapter.expandAll()
            newMessageRecipientsAdapter.loadMoreComplete()
        })
        viewModel.canLoadMoreChildrenLiveData.observe(viewLifecycleOwner, {
            // Only false acts, ending paging; true leaves the adapter as it is.
            if (!it) {
                newMessageRecipientsAdapter.loadMoreEnd(true)
            }
        })
        viewModel.childrenEmptyLiveData.observe(viewLifecycleOwner, {
            // true hides the list and shows the empty layout; false does the opposite.
            requireView().findViewById<RecyclerView>(R.id.rv_children).visible(!it)
            requireView().findViewById<View>(R.id.layout_new_message_list_empty).visible(it)
        })
    }

    private fun onItemSelected(item: MessagingRecipientModelView) {
        logDebug(this, "${item.alreadyAdded}  ${item.name}")
        // Already-added entries are ignored: no result is sent and the view model is not told.
        if (!item.alreadyAdded) {
            setFragmentResult(CHILDREN_REQUEST_KEY, bundleOf(ARG_CONTACT_ITEM to item))
            viewModel.onItemSelected(item)
        }
    }

    private fun onItemUnselected() {
        setFragmentResultListener(CHILDREN_RESULT_KEY) { _, bundle ->
            val parent = bundle.getInt(ARG_CONTACT_ITEM)
            val child = bundle.getInt(ARG_CHILD_ITEM)

            newMessageRecipientsAdapter.unselectContact(
                    parent,
                    child
            )
            viewModel.unselectContact(parent, child)
        }
    }

    private fun onSearchTextChanged() {
        setFragmentResultListener(CHILDREN_SEARCH_REQUEST_KEY) { _, bundle ->
            val keyword = bundle.getString(ARG_CHILDREN_SEARCH_KEYWORD) ?: ""

            // reset runs first, and only then is the new keyword set and the first load started.
            viewModel.reset()
            viewModel.keyword = keyword
            viewModel.loadMessagingChildrenRecipients()
        }
    }
}
