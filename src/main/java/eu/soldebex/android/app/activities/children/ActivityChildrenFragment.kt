/*
 * onCreate builds the view model from the fragment arguments and wires its LiveData to the
 * adapter, the empty text, the options menu and the paging flag. initView sets up the list and
 * starts the first load. Choosing a menu option stores the new status, then reloads the menu and
 * the children. Later pages are requested from the endless scroll listener only while the view
 * model last reported that more can be loaded.
 */
package eu.soldebex.android.app.activities.children

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.EndlessRecyclerViewScrollListener
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ActivitiesModelView

import org.kodein.di.generic.factory

/**
 * The children of one activity with the reply status chosen in the menu (pending, done or did not
 * reply), loaded page by page.
 */
class ActivityChildrenFragment : BaseFragment() {

    private val viewModelProvider: (BaseFragment) -> ActivityChildrenViewModel by factory()
    private lateinit var viewModel: ActivityChildrenViewModel
    private val childrenAdapter = ActivityChildrenAdapter(mutableListOf())
    /**
     * Mirrors canLoadMoreLiveData and starts false, so scrolling requests nothing until the view
     * model reports more pages.
     */
    private var canLoadMore = false

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_activity_children

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Without the argument a blank ActivitiesModelView is used, so the view model always gets
        // a non-null activity.
        val activity = arguments?.getParcelable<ActivitiesModelView>(ARG_ACTIVITY) ?: ActivitiesModelView()
        viewModel.activity = activity
        // A missing status argument gives 0.
        viewModel.selectedStatus = arguments?.getInt(ARG_STATUS) ?: 0

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // setNewData replaces the whole list, while later pages come through moreChildrenLiveData
        // and are appended.
        viewModel.childrenLiveData.observe(this) {
            childrenAdapter.setNewData(it.toMutableList())
            // The empty text is shown only when the replacing list has no children.
            requireView().findViewById<TextView>(R.id.empty_text_view).visible(it.isEmpty())
        }
        viewModel.moreChildrenLiveData.observe(this) { childrenAdapter.addData(it) }
        viewModel.canLoadMoreLiveData.observe(this) { canLoadMore = it }
        viewModel.optionsMenuItemsLiveData.observe(this) {
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).apply {
                menuOptions = it
                update()
            }
        }
        // The activity is passed again under the view model's own key, after the fields above are
        // set.
        viewModel.start(mapOf(ActivityChildrenViewModel.ARG_CHILD_ACTIVITY to activity))
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.activity_title_text_view).text = viewModel.activity.title
        view.findViewById<ExpandableMenuView>(R.id.options_menu_view).setOnOptionSelected {
            // The option id is stored as the status before the menu and the children are reloaded.
            viewModel.selectedStatus = it.optionID
            viewModel.loadOptionsMenu(viewModel.activity)
            viewModel.loadChildren()
        }
        val layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.children_recycler_view).apply {
            this.layoutManager = layoutManager
            adapter = childrenAdapter
            addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // The page number and item count are not used; canLoadMore alone gates the
                    // call.
                    if (canLoadMore) viewModel.loadMoreChildren()
                }
            })
        }
        // Runs after the adapter and scroll listener are attached.
        viewModel.loadChildren()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        private const val ARG_ACTIVITY = "arg_activity"
        private const val ARG_STATUS = "arg_status"

        /**
         * The keys and types here must match the getParcelable and getInt reads in onCreate.
         */
        fun newInstance(activity: ActivitiesModelView, status: Int) = ActivityChildrenFragment().apply {
            setArgs(ARG_ACTIVITY to activity, ARG_STATUS to status)
        }
    }
}
