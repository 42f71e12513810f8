/*
 * Keeps the picked inspirations in its view model across tabs. onCreate seeds the picks from the
 * arguments, registers observers and starts the view model; initView then wires the list, the tabs
 * and the Done button to it. Tab changes, card taps and scrolling to the end all go to the view
 * model, which answers through LiveData that replaces or extends the adapter's list, redraws
 * single cards, toggles Done and finally pops the back stack. initView reads viewModel, so it
 * depends on onCreate having assigned it first.
 */
package eu.soldebex.android.app.inspirations.newsfeed

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.InspirationModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.inspirations.presentation.InspirationLibraryAdapter

import org.kodein.di.generic.factory

/**
 * Picking inspirations to attach to a post, from the public ones or the institution's. Done hands
 * the picks to the post and goes back.
 */
class AddPostInspirationFragment : BaseFragment() {

    companion object {
        private const val ARG_SELECTED_INSPIRATIONS = "selected_inspirations"

        /**
         * The picks travel as a Parcelable list argument and are read back in onCreate.
         */
        fun newInstance(selectedInspirations: List<InspirationModel>) =
            AddPostInspirationFragment().apply { setArgs(ARG_SELECTED_INSPIRATIONS to selectedInspirations) }
    }

    private val viewModelProvider: (BaseFragment) -> AddPostInspirationViewModel by factory()
    private lateinit var viewModel: AddPostInspirationViewModel

    /**
     * Liking and deleting are no-ops here and the last argument hides the delete button, so a tap
     * on a card is the only event this list raises.
     */
    private val inspirationsAdapter = InspirationLibraryAdapter(mutableListOf(), { _, _ -> }, { onInspirationClicked(it) }, { _, _ -> }, true)

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_add_post_inspiration

    override fun getNavTag(): String = "add_post_inspiration"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // With no argument the picks start empty, which leaves Done disabled in initView.
        viewModel.selectedInspirations =
            arguments?.getParcelableArrayList<InspirationModel>(ARG_SELECTED_INSPIRATIONS)?.toMutableList() ?: mutableListOf()
        viewModel.tabsLiveData.observe(this) { tabs ->
            requireView().findViewById<TabLayout>(R.id.tab_layout).apply {
                // Each new tab list replaces the previous tabs entirely.
                removeAllTabs()
                // Adding the selected tab selects it, which loads its inspirations.
                tabs.forEach { addTab(newTab().setText(it.text).setTag(it), it.isSelected) }
            }
        }
        viewModel.inspirationsLiveData.observe(this) {
            inspirationsAdapter.setNewData(it.toMutableList())
            // A fresh first page turns paging back on, since an earlier tab may have ended it.
            inspirationsAdapter.setEnableLoadMore(true)
        }
        viewModel.moreInspirationsLiveData.observe(this) {
            inspirationsAdapter.addData(it)
            inspirationsAdapter.loadMoreComplete()
        }
        // Only false acts: it tells the adapter that no pages remain.
        viewModel.canLoadMoreLiveData.observe(this) { if (!it) inspirationsAdapter.loadMoreEnd(true) }
        // Redraws the one card whose selection changed, addressed by data index.
        viewModel.notifyItemChanged.observe(this) { inspirationsAdapter.notifyItemChanged(it) }
        viewModel.doneEnabledLiveData.observe(this) { requireView().findViewById<MaterialButton>(R.id.done_button).isEnabled = it }
        viewModel.navigateBackLiveData.observe(this) {
            (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
        }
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
            inspirationsAdapter.setOnLoadMoreListener({ viewModel.loadMoreInspiration() }, this)
        }
        // The tag set when the tab was added carries its InspirationTab; tabs without one are
        // ignored.
        view.findViewById<TabLayout>(R.id.tab_layout).onTabSelected { tab ->
            (tab.tag as? com.soldebex.domain.entities.InspirationTab)?.let { viewModel.onTabSelected(it) }
        }
        view.findViewById<MaterialButton>(R.id.done_button).apply {
            isEnabled = viewModel.selectedInspirations.isNotEmpty()
            setOnClickListener { viewModel.onDoneClicked() }
        }
    }

    private fun onInspirationClicked(inspirationID: String) {
        // The card is found by ID in the adapter's current data. If it is gone, for example
        // because a tab switch replaced the list, the tap is ignored.
        val position = inspirationsAdapter.data.indexOfFirst { it.id == inspirationID }
        if (position != -1) viewModel.onInspirationSelected(inspirationsAdapter.data[position], position)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Failing the pending load-more lets the footer leave its loading state before the error
        // dialog shows.
        inspirationsAdapter.loadMoreFail()
        errorDialog(error)
    }
}
