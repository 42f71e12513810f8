/*
 * Shows the institution's lists in a RecyclerView. In onCreate it gets the view model from the
 * Kodein factory, hooks up the loading and error observers, feeds the lists LiveData into the
 * adapter, and then calls start. Tapping a row opens ListsOptionSheetDialogFragment as a child
 * sheet with the list's id and name. getBaseViewModel returns the lateinit view model, so it can
 * only be used after onCreate has run.
 */
package eu.soldebex.android.app.lists.presentation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import org.kodein.di.generic.factory

/**
 * The institution's lists; tapping one opens its options (view or share as PDF, share as CSV).
 */
class ListsFragment : BaseFragment() {

    companion object {
        fun newInstance(): ListsFragment = ListsFragment()
    }

    /**
     * A Kodein factory keyed by Fragment, matching the ListsViewModel binding in listsModule, and
     * called with this fragment in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ListsViewModel by factory()

    private lateinit var viewModel: ListsViewModel
    /**
     * Starts empty and is filled only by the LiveData observer. Its click shows the options sheet
     * in childFragmentManager under the tag "lists_options".
     */
    private val listAdapter = ListAdapter(mutableListOf()) {
        ListsOptionSheetDialogFragment.newInstance(it.id, it.name).show(childFragmentManager, "lists_options")
    }

    override fun getLayoutResId(): Int = R.layout.fragment_lists

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "lists"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Each update hands the adapter a new mutable copy of the posted list. Observing with the
        // fragment as owner ties updates to the fragment's lifecycle, not to its view's.
        viewModel.institutionListsLiveData.observe(this) { listAdapter.setNewData(it.toMutableList()) }
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.lists_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = listAdapter
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // When the fragment has no view, for example before initView or after the view is
        // destroyed, this does nothing.
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    override fun showError(error: String) {
        // Every error reported by the view model is shown as an error dialog.
        errorDialog(error)
    }
}
