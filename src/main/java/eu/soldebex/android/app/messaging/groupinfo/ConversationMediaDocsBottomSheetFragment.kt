/*
 * Shows a full-screen dialog listing one conversation's media or documents, grouped by month
 * through ConversationMonthlyMediaAdapter. The conversation id travels as a fragment argument and
 * is handed to ConversationMediaViewModel in onCreate, where the first page is requested before
 * any view exists. The view model's LiveData then feeds the adapter. Scrolling to the end,
 * switching tab and typing in the search box all go back to the view model, which answers through
 * the same LiveData. Clicks are routed by file type to ConversationFlow.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.conversation.flow.ConversationFlow

import org.kodein.di.generic.factory

/**
 * All media (first tab) or documents (second tab) of a conversation by month, searchable and
 * paged; a media item opens the gallery, a document its viewer.
 */
class ConversationMediaDocsBottomSheetFragment : BaseDialogFragment() {

    companion object {
        /**
         * The id is stored under this key and read back in onCreate; a missing argument becomes an
         * empty id.
         */
        private const val ARG_CONVERSATION_ID = "conversation_id"

        fun newInstance(conversationId: String) =
            ConversationMediaDocsBottomSheetFragment().apply { setArgs(ARG_CONVERSATION_ID to conversationId) }
    }

    /**
     * Kodein factories: the view model is built for this fragment and the flow for the host
     * activity, so both are created in onCreate rather than at construction.
     */
    private val viewModelProvider: (Fragment) -> ConversationMediaViewModel by factory()
    private val flowProvider: (BaseActivity) -> ConversationFlow by factory()
    private lateinit var viewModel: ConversationMediaViewModel
    private lateinit var flow: ConversationFlow

    /**
     * The monthly adapter passes the clicked month's own list and the position inside it, so the
     * gallery only pages through that month's items.
     */
    private val monthlyMediaAdapter = ConversationMonthlyMediaAdapter { items, position -> onMediaClicked(items[position], items, position) }

    /**
     * Reads the lateinit view model, so it must not be called before onCreate assigns it.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity; otherwise this cast throws.
        flow = flowProvider(activity as BaseActivity)
        // Set before start and the first load so that the first request is for this conversation.
        viewModel.conversationId = arguments?.getString(ARG_CONVERSATION_ID) ?: ""
        viewModel.mediaItemsLiveData.observe(this) { monthlyMediaAdapter.setNewData(it.toMutableList()) }
        viewModel.moreMediaItemsLiveData.observe(this) {
            // A further page rebuilds the adapter from the view model's whole monthlyMedia list
            // rather than appending the posted value, then ends the loading footer.
            monthlyMediaAdapter.setNewData(viewModel.monthlyMedia.toMutableList())
            monthlyMediaAdapter.loadMoreComplete()
        }
        // Only true ends paging; passing true to loadMoreEnd hides the footer instead of showing
        // an end marker.
        viewModel.loadMoreEndLiveData.observe(this) { if (it) monthlyMediaAdapter.loadMoreEnd(true) }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
        viewModel.loadConversationMedia()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_conversation_media_docs, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog window over the whole screen; the dialog exists by the time the
        // view is created.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.findViewById<RecyclerView>(R.id.media_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = monthlyMediaAdapter
            monthlyMediaAdapter.setLoadMoreView(LoadingMoreIndicatorView())
            // Each load-more request asks the view model for the next page of the current tab and
            // search text.
            monthlyMediaAdapter.setOnLoadMoreListener({ viewModel.loadConversationMedia() }, this)
        }
        view.findViewById<TabLayout>(R.id.tab_layout).apply {
            addTab(newTab().setText(R.string.media))
            addTab(newTab().setText(R.string.documents))
            onTabSelected { tab ->
                viewModel.mediaType = tab.position
                // loadMoreEnd turns paging off for the previous query, so a new tab or search
                // turns it back on before the reload.
                monthlyMediaAdapter.setEnableLoadMore(true)
                // The tab switch reuses whatever text is already in the search box.
                viewModel.onSearchTextChanged(view.findViewById<EditText>(R.id.search_edit_text).text.toString())
            }
        }
        view.findViewById<EditText>(R.id.search_edit_text).doAfterTextChanged {
            monthlyMediaAdapter.setEnableLoadMore(true)
            viewModel.onSearchTextChanged(it?.toString() ?: "")
        }
        view.findViewById<ImageView>(R.id.close_image_view).setOnClickListener { dismiss() }
    }

    private fun onMediaClicked(item: MediaModelView, items: List<MediaModelView>, position: Int) {
        // Documents open the viewer with the open-file label; every other file type opens the
        // gallery at the clicked position.
        if (item.fileType == MediaModel.FILE_TYPE_DOCUMENT) {
            flow.showDocumentViewer(item, getString(R.string.open_file))
        } else {
            flow.showGalleryView(items, position)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The view is null before onCreateView and after the view is destroyed; then only the base
        // behaviour runs.
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // After the base handling, the message is also shown in an error dialog.
        errorDialog(error)
    }
}
