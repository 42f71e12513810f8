/*
 * Shows one post's change log in a bottom sheet. onCreate builds the view model through the
 * injected factory, hooks its error, loading and history streams to this fragment, and then starts
 * it with the post id taken from the arguments. onViewCreated fills in the title and the close
 * button and attaches the list. The adapter is a field created with the fragment, so the history
 * observer always has somewhere to put data, whatever state the view is in.
 */
package eu.soldebex.android.app.newsfeed.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * Bottom sheet with the change log of a post.
 */
class NewsFeedHistorySheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        /**
         * Key of the fragment's own arguments. In onCreate its value is copied under the view
         * model's key, which happens to have the same string.
         */
        private const val ARG_POST_ID = "post_id"

        fun newInstance(postId: String): NewsFeedHistorySheetDialogFragment =
            NewsFeedHistorySheetDialogFragment().setArgs(ARG_POST_ID to postId)
    }

    /**
     * The factory takes the fragment and returns the view model, so each call to
     * viewModelProvider(this) goes through dependency injection.
     */
    private val viewModelProvider by factory<Fragment, NewsFeedPostHistoryViewModel>()

    private lateinit var viewModel: NewsFeedPostHistoryViewModel

    private val historyAdapter = PostHistoryAdapter(mutableListOf())

    /**
     * Reads the lateinit field, so it throws if it is called before onCreate has assigned
     * viewModel.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must be assigned before the observers below and getBaseViewModel use it.
        viewModel = viewModelProvider(this)
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        viewModel.historyLiveData.observe(this) { historyAdapter.setNewData(it) }
        // A missing argument becomes an empty string through orEmpty, and the request is still
        // sent with that empty id.
        viewModel.start(mapOf(NewsFeedPostHistoryViewModel.ARG_POST_ID to requireArguments().getString(ARG_POST_ID).orEmpty()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_text_view).setText(R.string.logs)
        view.findViewById<View>(R.id.close_image_view).setOnClickListener { dismiss() }
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = historyAdapter
        }
    }
}
