/*
 * Shows the inspirations related to the one given by ID. onCreate resolves the navigation flow and
 * the view model through Kodein factories, passes the ID, registers observers and starts loading;
 * initView attaches the list with paging. Tapping a card opens its details with related
 * inspirations shown, and a like goes to the view model, which redraws the card when the server
 * answers. Deleting is a no-op and its button is hidden.
 */
package eu.soldebex.android.app.inspirations.related

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.inspirations.flow.InspirationsLibraryFlow
import eu.soldebex.android.app.inspirations.presentation.InspirationLibraryAdapter

import org.kodein.di.generic.factory

/**
 * All inspirations related to one, page by page.
 */
class RelatedInspirationsFragment : BaseFragment() {

    companion object {
        private const val ARG_INSPIRATION_ID = "inspiration_id"

        fun newInstance(inspirationID: String) = RelatedInspirationsFragment().apply { setArgs(ARG_INSPIRATION_ID to inspirationID) }
    }

    private val viewModelProvider: (BaseFragment) -> RelatedInspirationViewModel by factory()
    private val flowProvider: (BaseActivity) -> InspirationsLibraryFlow by factory()
    private lateinit var viewModel: RelatedInspirationViewModel
    private lateinit var flow: InspirationsLibraryFlow

    /**
     * The adapter exists before onCreate runs, but its callbacks read viewModel and flow only when
     * a card is tapped, by which point both are assigned.
     */
    private val inspirationsAdapter = InspirationLibraryAdapter(
        mutableListOf(),
        { inspiration, position -> viewModel.likeInspiration(inspiration, position) },
        { flow.openInspirationDetails(it, true) },
        { _, _ -> },
        true
    )

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_related_inspirations

    override fun getNavTag(): String = "related_inspirations"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a BaseActivity; otherwise this cast throws.
        flow = flowProvider(activity as BaseActivity)
        viewModel = viewModelProvider(this)
        // The ID is set before start so that the first load targets this inspiration.
        viewModel.inspirationID = arguments?.getString(ARG_INSPIRATION_ID) ?: ""
        viewModel.inspirationsLiveData.observe(this) { inspirationsAdapter.setNewData(it.toMutableList()) }
        viewModel.moreInspirationsLiveData.observe(this) {
            inspirationsAdapter.addData(it)
            inspirationsAdapter.loadMoreComplete()
        }
        // Only false acts: the adapter stops asking for more pages.
        viewModel.canLoadMoreLiveData.observe(this) { if (!it) inspirationsAdapter.loadMoreEnd(true) }
        // Redraws one card after a like result, addressed by data index.
        viewModel.notifyItemChanged.observe(this) { inspirationsAdapter.notifyItemChanged(it) }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.inspirations_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = inspirationsAdapter
            inspirationsAdapter.setLoadMoreView(LoadingMoreIndicatorView())
            // Reaching the end of the list asks the view model for the next page.
            inspirationsAdapter.setOnLoadMoreListener({ viewModel.loadMoreInspiration() }, this)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Failing the pending load-more clears the footer's loading state before the error dialog
        // shows.
        inspirationsAdapter.loadMoreFail()
        errorDialog(error)
    }
}
