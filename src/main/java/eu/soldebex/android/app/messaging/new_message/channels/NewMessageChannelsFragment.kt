/*
 * Shows a paged, searchable list of channels to pick message recipients from, and exchanges
 * selections with other fragments through fragment results. onCreate builds the view model and
 * registers listeners for unselect and search results. initView then builds the adapter, attaches
 * the LiveData observers and starts the view model. A tap sends the item out under
 * CHANNELS_REQUEST_KEY. A keyword arriving under CHANNELS_SEARCH_REQUEST_KEY resets the view model
 * and reloads the list.
 */
package eu.soldebex.android.app.messaging.new_message.channels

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
import org.kodein.di.generic.factory

class NewMessageChannelsFragment : BaseFragment() {

    /**
     * ARG_CHANNELS_ITEM serves both directions: outgoing bundles carry the selected item under it,
     * while incoming bundles on CHANNELS_RESULT_KEY are read as an Int under the same key.
     */
    companion object {
        const val CHANNELS_REQUEST_KEY = "channels_request_key"
        const val ARG_CHANNELS_ITEM = "arg_channel_item"

        const val CHANNELS_RESULT_KEY = "channels_result_key"

        const val CHANNELS_SEARCH_REQUEST_KEY = "channels_search_request_key"
        const val ARG_CHANNELS_SEARCH_KEYWORD = "arg_channels_search_keyword"

        fun newInstance(): NewMessageChannelsFragment {
            val fragment = NewMessageChannelsFragment()
            fragment.setArgs()
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_new_message_channels

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * This Kodein factory takes the fragment and returns the view model. It is invoked only in
     * onCreate, so viewModel, and getBaseViewModel with it, must not be read before then.
     */
    private val viewModelFactory: (Fragment) -> NewMessageChannelsViewModel by factory()

    private lateinit var viewModel: NewMessageChannelsViewModel

    private lateinit var newMessageRecipientsAdapter: NewMessageRecipientsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listeners registered next are bound to the fragment's lifecycle rather than the
        // view's. Their callbacks use the adapter, which exists only after initView has run.
        viewModel = viewModelFactory.invoke(this)
        onItemUnselected()
        onSearchTextChanged()
    }

    override fun initView(view: View) {
        super.initView(view)
        setupRecyclerView()
        // The adapter must exist before the observers run, because every list observer writes into
        // it.
        initSubscribers()
    }

    override fun setLoadingIndicatorVisible(isVisible: Boolean) {
        super.setLoadingIndicatorVisible(isVisible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(isVisible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun initSubscribers() {
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeList()
        // start is called only after all observers are attached, so the first load's results reach
        // an adapter that already exists.
        viewModel.start()
    }

    private fun setupRecyclerView() {
        newMessageRecipientsAdapter = NewMessageRecipientsAdapter { onItemSelected(it) }
        // Paging works as a loop: scrolling to the end calls loadMoreChannels, and each page is
        // appended by the moreChannelsLiveData observer, which calls loadMoreComplete to allow the
        // next request.
        newMessageRecipientsAdapter.setEnableLoadMore(true)
        newMessageRecipientsAdapter.setLoadMoreView(EmptyLoadingMoreIndicatorView())
        newMessageRecipientsAdapter.setOnLoadMoreListener(
            { viewModel.loadMoreChannels() },
            requireView().findViewById(R.id.rv_channels)
        )
        val manager = requireView().findViewById<RecyclerView>(R.id.rv_channels).apply {
            layoutManager = verticalLayoutManager()
            addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
        }
        // The RecyclerView gets a vertical layout manager and a divider before the adapter is
        // attached.
        manager.adapter = newMessageRecipientsAdapter
    }

    private fun observeList() {
        viewModel.channelsLiveData.observe(viewLifecycleOwner) {
            // A full list replaces the adapter's data, while moreChannelsLiveData only appends a
            // page.
            newMessageRecipientsAdapter.setNewData(it)
        }

        viewModel.moreChannelsLiveData.observe(viewLifecycleOwner) {
            newMessageRecipientsAdapter.addData(it)
            newMessageRecipientsAdapter.loadMoreComplete()
        }

        viewModel.canLoadMoreChannelsLiveData.observe(viewLifecycleOwner) {
            // Only a false value acts here and ends paging. A true value is ignored.
            if (!it) newMessageRecipientsAdapter.loadMoreEnd(true)
        }

        viewModel.channelsEmptyLiveData.observe(viewLifecycleOwner) { isListEmpty ->
            requireView().findViewById<RecyclerView>(R.id.rv_channels).visible(!isListEmpty)
            requireView().findViewById<View>(R.id.layout_new_message_list_empty)
                .visible(isListEmpty)
        }
    }

    private fun onItemSelected(item: MessagingRecipientModelView) {
        // The tapped item goes both to whichever fragment listens on CHANNELS_REQUEST_KEY and to
        // the view model.
        setFragmentResult(CHANNELS_REQUEST_KEY, bundleOf(ARG_CHANNELS_ITEM to item))
        viewModel.onItemSelected(item)
    }

    private fun onItemUnselected() {
        setFragmentResultListener(CHANNELS_RESULT_KEY) { _, bundle ->
            val channelItem = bundle.getInt(ARG_CHANNELS_ITEM)
            // Bundle.getInt returns 0 when the key is absent, so the adapter and the view model
            // are told to unselect 0 in that case. The adapter is updated first, then the view
            // model.
            newMessageRecipientsAdapter.unselectChannel(channelItem)
            viewModel.unselectChannel(channelItem)
        }
    }

    private fun onSearchTextChanged() {
        setFragmentResultListener(CHANNELS_SEARCH_REQUEST_KEY) { _, bundle ->
            val keyword = bundle.getString(ARG_CHANNELS_SEARCH_KEYWORD) ?: ""
            // The steps run in a fixed order for each search: reset, then the new keyword, then a
            // fresh load.
            viewModel.reset()
            viewModel.setKeyword(keyword)
            viewModel.loadMessagingRecipients()
        }
    }
}
