/*
 * Hosts a tabbed billing screen whose tabs come from BillingTransactionsViewModel. onCreate builds
 * the view model, subscribes to its loading, error and tab streams, then starts it. Each tab list
 * emission adds one TabLayout tab per entry, tagged with the tab entity. The selection handler
 * maps the tab id to a new child fragment, routes that child's loading callback to this fragment's
 * indicator, and swaps it into the container. Reaching the bottom of the shared NestedScrollView
 * forwards the scroll delta to the child in the container, and back first closes an open help
 * popup.
 */
package eu.soldebex.android.app.billing.transactions.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.BillingTransactionsTab
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.deposits.DepositListFragment
import eu.soldebex.android.app.billing.invoices.institution.presentation.InstitutionInvoicesFragment
import eu.soldebex.android.app.billing.payers.PayersListFragment
import eu.soldebex.android.app.billing.payments.list.presentation.PaymentsListFragment
import eu.soldebex.android.app.billing.plans.institute.presentation.InstitutePlansFragment
import eu.soldebex.android.app.billing.plans.institute.presentation.InstitutePlansTabletFragment
import eu.soldebex.android.app.boarding.HelpWidget
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory

class BillingTransactionsFragment : BaseFragment() {

    /**
     * Assigned in onCreate; reading it earlier, as getBaseViewModel would, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BillingTransactionsViewModel
    /**
     * Holds the plans fragment built most recently, tablet or phone variant, and is overwritten
     * each time the plans tab is shown.
     */
    private var plansFragment: BaseFragment? = null

    /**
     * Kodein factory binding: a function that takes this fragment and returns its view model.
     */
    private val viewModelProvider: (Fragment) -> BillingTransactionsViewModel by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before the observers below subscribe to it and before start is
        // called.
        viewModel = viewModelProvider(this)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeTabs(viewModel, this)
        viewModel.start()
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The safe cast means tabs whose tag is not a BillingTransactionsTab are ignored on
        // selection.
        requireView().findViewById<TabLayout>(R.id.billing_transactions_tabs_layout).onTabSelected {
            (it.tag as? BillingTransactionsTab)?.let { tab -> showTabFragment(tab) }
        }
        // Fires on every scroll; only downward moves that reach the bottom are passed on. Example:
        // content 3000 px and viewport 1000 px give a threshold of 2000, so a move from 1990 to
        // 2010 forwards dy = 20.
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            // End of scroll view
            v.getChildAt(v.childCount - 1)?.let { contentView ->
                if (scrollY >= contentView.measuredHeight - v.measuredHeight &&
                    scrollY > oldScrollY
                ) {
                    val dx = scrollX - oldScrollX
                    val dy = scrollY - oldScrollY
                    getCurrentFragment()?.onScroll(dx, dy)
                }
            }
        }
        // Loads the help links registered under the "billing_settings" key.
        requireView().findViewById<HelpWidget>(R.id.help_widget).loadPageLinks("billing_settings")
    }

    /**
     * Returning true marks back as consumed when the help popup was open and has been dismissed.
     */
    override fun onBackButtonPressed(): Boolean =
        if (requireView().findViewById<HelpWidget>(R.id.help_widget).isPopUpShowing) {
            requireView().findViewById<HelpWidget>(R.id.help_widget).dismissPopUp()
            true
        } else {
            super.onBackButtonPressed()
        }

    private fun observeTabs(viewModel: BillingTransactionsViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.tabsLiveData.observe(lifecycleOwner) { tabs ->
            showTabs(tabs)
        }
    }

    /**
     * Appends tabs without removing existing ones; the second argument of addTab marks the tab the
     * entity flags as selected.
     */
    private fun showTabs(tabs: List<BillingTransactionsTab>) {
        tabs.forEach { tab ->
            requireView().findViewById<TabLayout>(R.id.billing_transactions_tabs_layout).newTab().apply {
                text = tab.name
                // The entity is stored as the tag so the selection handler in initView can recover
                // it.
                tag = tab
            }.also { requireView().findViewById<TabLayout>(R.id.billing_transactions_tabs_layout).addTab(it, tab.isSelected) }
        }
    }

    /**
     * The when is an expression, so whichever fragment the branch builds is passed to
     * showFragment; every selection creates a fresh instance.
     */
    private fun showTabFragment(tab: BillingTransactionsTab) {
        when (tab.id) {
            BillingTransactionsTab.TabId.INVOICES -> {
                getInstituteInvoicesFragment()
            }

            BillingTransactionsTab.TabId.DEPOSITS -> {
                getInstituteDepositsListFragment()
            }

            BillingTransactionsTab.TabId.PAYMENTS -> {
                getInstitutePaymentsListFragment()
            }

            BillingTransactionsTab.TabId.PAYERS -> {
                getInstitutePayersListFragment()
            }

            BillingTransactionsTab.TabId.PLANS -> {
                getPlansFragment()
            }
        }.also { showFragment(it) }
    }

    /**
     * Each getter returns a new child whose loading callback drives this fragment's indicator
     * instead of its own.
     */
    private fun getInstituteInvoicesFragment(): BaseFragment = InstitutionInvoicesFragment.newInstance().apply {
        setOnLoadingVisible { visible: Boolean -> this@BillingTransactionsFragment.setLoadingIndicatorVisible(visible) }
    }

    private fun getInstitutePaymentsListFragment(): Fragment = PaymentsListFragment.newInstance().apply {
        setOnLoadingVisible { visible: Boolean -> this@BillingTransactionsFragment.setLoadingIndicatorVisible(visible) }
    }

    private fun getInstituteDepositsListFragment(): Fragment = DepositListFragment.newInstance().apply {
        setOnLoadingVisible { visible: Boolean -> this@BillingTransactionsFragment.setLoadingIndicatorVisible(visible) }
    }

    private fun getInstitutePayersListFragment(): Fragment = PayersListFragment.newInstance().apply {
        setOnLoadingVisible { visible: Boolean -> this@BillingTransactionsFragment.setLoadingIndicatorVisible(visible) }
    }

    /**
     * isTablet chooses between the tablet and phone plans layouts.
     */
    private fun getPlansFragment(): BaseFragment = if (isTablet()) {
        InstitutePlansTabletFragment.newInstance().apply {
            setOnLoadingVisible { visible: Boolean -> this@BillingTransactionsFragment.setLoadingIndicatorVisible(visible) }
            plansFragment = this
        }
    } else {
        InstitutePlansFragment.newInstance().apply {
            setOnLoadingVisible { visible: Boolean -> this@BillingTransactionsFragment.setLoadingIndicatorVisible(visible) }
            plansFragment = this
        }
    }

    /**
     * replace removes whatever child is in the container. commitAllowingStateLoss still commits
     * after state has been saved, at the cost of the change being lost if the state is later
     * restored.
     */
    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.nav_root_enter_anim, // enter
                R.anim.nav_root_exit_anim, // exit
                R.anim.nav_root_pop_enter_anim, // popEnter
                R.anim.nav_root_exit_anim, // popExit
            )
            .replace(R.id.billing_transactions_fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Returns the child currently in the container, cast to BaseFragment so onScroll can be called
     * on it.
     */
    private fun getCurrentFragment() =
        childFragmentManager.findFragmentById(R.id.billing_transactions_fragment_container) as BaseFragment

    /**
     * Also called by child fragments through their loading callbacks, so a child's loading state
     * shows in this screen's indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_billing_transactions

    override fun getNavTag(): String = "billing_transaction"

    companion object {
        fun newInstance(): BillingTransactionsFragment =
            BillingTransactionsFragment()
    }
}
