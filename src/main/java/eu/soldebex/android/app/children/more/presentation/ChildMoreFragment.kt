/*
 * Shows a child's "more" menu as a vertical list and opens the screen behind each entry. onCreate
 * reads the child, an optional sub tab id and an optional action from the arguments. It then gets
 * a view model and a flow from Kodein factories, observes the menu and selection live data, and
 * asks the view model to load the menu for that child. Navigation events from the view model are
 * routed by numeric id to flow calls. On tablets the flow places the target screen in the
 * more_fragment_container child host, and otherwise it opens the screen on its own.
 */
package eu.soldebex.android.app.children.more.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.ChildProfileMenuItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.about.presentation.ChildMenuItemsAdapter
import eu.soldebex.android.app.children.more.flow.ChildMoreFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class ChildMoreFragment : BaseFragment() {

    companion object {
        private const val ARG_CHILD = "arg_child"
        private const val ARG_SUB_TAB_ID = "arg_sub_tab_id"
        private const val ARG_ACTION = "arg_action"

        /**
         * Hands the three values to setArgs under their keys, so onCreate can read them back after
         * the fragment is recreated.
         */
        fun newInstance(child: ChildModelView, selectedSubTabId: Int? = null, action: String? = null): ChildMoreFragment =
            ChildMoreFragment().apply {
                setArgs(ARG_CHILD to child, ARG_SUB_TAB_ID to selectedSubTabId, ARG_ACTION to action)
            }
    }

    /**
     * Starts empty and is filled by showMoreMenu; a tapped row goes to the view model through
     * onMenuItemSelected.
     */
    private val menuItemsAdapter: ChildMenuItemsAdapter = ChildMenuItemsAdapter(arrayListOf()) { onMenuItemSelected(it) }

    private lateinit var viewModel: ChildMoreViewModel
    private lateinit var flow: ChildMoreFlow

    private var selectedSubTabId: Int? = null
    private var action: String? = null

    /**
     * Kodein factory delegates yield functions that build the view model from this fragment and
     * the flow from the host activity.
     */
    private val viewModelProvider: (Fragment) -> ChildMoreViewModel by Factory(
        TT(object : TypeReference<Fragment>() {}),
        TT(object : TypeReference<ChildMoreViewModel>() {}),
        null
    )
    private val flowProvider: (BaseActivity) -> ChildMoreFlow by Factory(
        TT(object : TypeReference<BaseActivity>() {}),
        TT(object : TypeReference<ChildMoreFlow>() {}),
        null
    )

    override fun getLayoutResId(): Int = R.layout.fragment_child_more

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast has no null check, so a missing child argument throws here.
        val child = arguments?.get(ARG_CHILD) as ChildModelView
        // Bundle.getInt returns 0 when the key is absent or holds null, so this is 0 rather than
        // null unless arguments itself is null.
        selectedSubTabId = arguments?.getInt(ARG_SUB_TAB_ID)
        action = arguments?.getString(ARG_ACTION)

        viewModel = viewModelProvider(this)
        // Assumes the host activity is a BaseActivity; any other host makes this cast throw.
        flow = flowProvider(activity as BaseActivity)

        observeMoreMenu(viewModel, this)
        observeNavigationEvent(viewModel, this)

        viewModel.loadMoreMenu(child)
    }

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.child_more_menu_items_recycler_view)
                .apply {
                    layoutManager = this.verticalLayoutManager()
                    addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                    adapter = menuItemsAdapter
                }
    }

    /**
     * Ids 1 and 2 use a safe cast and are skipped when the tag is not a ChildModelView, while ids
     * 3 to 6 cast directly and throw instead. Any other id is ignored.
     */
    override fun onNavigationEvent(event: NavigationEvent) {
        // Event ids: 1 plans, 2 invoices, 3 leaves graph, 4 nursery info, 5 daily report, 6 leaves report
        when (event.id) {
            1 -> (event.tag as? ChildModelView)?.let { showPlans(it) }
            2 -> (event.tag as? ChildModelView)?.let { showInvoices(it) }
            3 -> showLeavesGraph(event.tag as ChildModelView)
            4 -> showNurseryInfo(event.tag as ChildModelView)
            5 -> flow.showDailyReport(event.tag as ChildModelView)
            6 -> flow.showLeavesReport(event.tag as ChildModelView)
        }
    }

    private fun observeMoreMenu(viewModel: ChildMoreViewModel, owner: LifecycleOwner) {
        viewModel.menuItemsLiveData.observe(owner, Observer { showMoreMenu(it) })
        // A selection change redraws every row instead of updating only the changed rows.
        viewModel.selectedItemLiveData.observe(owner, Observer { menuItemsAdapter.notifyDataSetChanged() })
    }

    private fun showMoreMenu(items: List<ChildProfileMenuItem>) {
        menuItemsAdapter.setNewData(items)

        // Open the invoices sub tab directly when it was requested and is available
        if (items.any { it.id == 2 }) {
            if (selectedSubTabId == 2) {
                viewModel.child?.let {
                    showInvoices(it, action)
                    return
                }
            }
        }
    }

    private fun onMenuItemSelected(item: ChildProfileMenuItem) {
        viewModel.selectItem(item)
    }

    /**
     * Tablets embed the screen in this fragment's container, and phones let the flow open it by
     * itself; the three show methods below follow the same split.
     */
    private fun showPlans(child: ChildModelView) {
        if (isTablet()) {
            flow.showPlans(child, childFragmentManager, R.id.more_fragment_container)
        } else {
            flow.showPlans(child)
        }
    }

    private fun showInvoices(child: ChildModelView, action: String? = null) {
        if (isTablet()) {
            flow.showInvoices(child, childFragmentManager, R.id.more_fragment_container, action)
        } else {
            flow.showInvoices(child, action)
        }
    }

    private fun showLeavesGraph(child: ChildModelView) {
        if (isTablet()) {
            flow.showLeavesGraph(child, childFragmentManager, R.id.more_fragment_container)
        } else {
            flow.showLeavesGraph(child)
        }
    }

    private fun showNurseryInfo(child: ChildModelView) {
        if (isTablet()) {
            // Nursery info needs only the child's id, not the whole model.
            flow.showNurseryInfo(child.id, childFragmentManager, R.id.more_fragment_container)
        } else {
            flow.showNurseryInfo(child.id)
        }
    }

    /**
     * Passes scrolling to whatever BaseFragment sits in the container; if the container holds
     * none, the call is dropped.
     */
    override fun onScroll(dx: Int, dy: Int) {
        (childFragmentManager.findFragmentById(R.id.more_fragment_container) as? BaseFragment)?.onScroll(dx, dy)
    }
}
