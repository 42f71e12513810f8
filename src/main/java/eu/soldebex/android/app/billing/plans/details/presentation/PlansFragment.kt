/*
 * Shows a child's billing tabs and swaps the list beneath them. The child comes from the arguments
 * set by newInstance. PlansViewModel publishes the tabs, showTabs rebuilds the TabLayout and marks
 * the selected one, and the tab listener then replaces the container with the plans, ad hocs or
 * charges list. Scrolling to the bottom of the shared scroll view is forwarded to whichever list
 * fragment sits in the container.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.PlansTab
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.charges.list.ChargesListFragment
import eu.soldebex.android.app.billing.plans.list.presentation.AdHocListFragment
import eu.soldebex.android.app.billing.plans.list.presentation.ChildPlansFragment
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.generic.factory

/**
 * A child's billing plans screen: one tab each for plans, ad hocs and charges, as the user's
 * permissions allow, each showing its own list below the tabs.
 */
class PlansFragment : BaseFragment() {

    companion object {
        private const val ARG_CHILD = "arg_child"

        /**
         * The child is stored as a Parcelable argument, so it survives recreation.
         */
        fun newInstance(child: ChildModelView): PlansFragment = PlansFragment().apply { setArgs(ARG_CHILD to child) }
    }

    /**
     * Kodein factory that builds the view model for a given fragment.
     */
    private val viewModelProvider: (Fragment) -> PlansViewModel by factory()
    private lateinit var viewModel: PlansViewModel
    private lateinit var child: ChildModelView

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_plans

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the fragment was created without newInstance, as the argument is required.
        child = requireArguments().getParcelable(ARG_CHILD)!!
        viewModel = viewModelProvider(this)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Only tabs tagged with a PlansTab switch the list.
        view.findViewById<TabLayout>(R.id.tab_layout).onTabSelected { tab ->
            (tab.tag as? PlansTab)?.let { showTabFragment(it) }
        }
        // The lists sit in one scroll view, so reaching its bottom is passed on to the shown tab
        // for paging.
        view.findViewById<NestedScrollView>(R.id.nested_scroll_view).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            v.getChildAt(v.childCount - 1)?.let { content ->
                if (scrollY >= content.measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                    (childFragmentManager.findFragmentById(R.id.plans_fragment_container) as? BaseFragment)
                        ?.onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
                }
            }
        }
        // Observed after the tab listener is set, so selecting a tab in showTabs already opens its
        // list.
        viewModel.tabsLiveData.observe(viewLifecycleOwner) { showTabs(it) }
    }

    private fun showTabs(tabs: List<PlansTab>) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout)
        // Clearing first lets a new emission replace the tabs instead of adding to them.
        tabLayout.removeAllTabs()
        // addTab with setSelected true selects the tab and notifies the listener, which shows its
        // fragment.
        tabs.forEach { tab -> tabLayout.addTab(tabLayout.newTab().setText(tab.name).setTag(tab), tab.isSelected) }
    }

    private fun showTabFragment(tab: PlansTab) {
        val fragment = when (tab.id) {
            PlansTab.TabId.PLANS -> ChildPlansFragment.newInstance(child)
            PlansTab.TabId.ADHOCS -> AdHocListFragment.newInstance(child.id)
            PlansTab.TabId.CHARGES -> ChargesListFragment.newInstance(child.id)
        }
        // commitAllowingStateLoss avoids an exception when this runs after state was saved. The
        // cost is that the change may be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(R.id.plans_fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // view is null once the view is destroyed, and then only the base indicator changes.
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }
}
