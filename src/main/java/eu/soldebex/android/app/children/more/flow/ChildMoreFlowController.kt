/*
 * Implements ChildMoreFlow in two ways. Overloads without a FragmentManager build the fragment and
 * add it through the BaseActivity's navigation manager. Overloads with one read the fragment
 * already in the given container and call replaceFragment only when that fragment fails the
 * overload's type check.
 */
package eu.soldebex.android.app.children.more.flow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.list.presentation.ChildInvoicesFragment
import eu.soldebex.android.app.billing.plans.details.presentation.PlansFragment
import eu.soldebex.android.app.billing.plans.list.presentation.ChildPlansFragment
import eu.soldebex.android.app.children.leaves.presentation.ChildLeavesFragment
import eu.soldebex.android.app.children.leavesreports.presentation.ChildLeavesReportFragment
import eu.soldebex.android.app.children.reports.presentation.ChildDailyReportFragment
import eu.soldebex.android.app.children.setting.info.presentation.SettingInfoFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ChildModelView

class ChildMoreFlowController(private val activity: BaseActivity) : ChildMoreFlow {

    override fun showPlans(child: ChildModelView) {
        val fragment = PlansFragment.newInstance(child)
        // navigationManager is nullable, so when it is absent the call is skipped and no screen
        // appears.
        activity.navigationManager?.open(
            fragment,
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showPlans(child: ChildModelView, fragmentManager: FragmentManager, container: Int) {
        // findFragmentById returns the fragment now in the container, or null when the container
        // is empty, which leads to a replace.
        val fragment = fragmentManager.findFragmentById(container)

        if (fragment == null || fragment !is ChildPlansFragment)
            replaceFragment(
                PlansFragment.newInstance(child),
                fragmentManager,
                container
            )
    }


    override fun showInvoices(child: ChildModelView, action: String?) {
        // Only the child's id and full name go to the invoices screen, together with the optional
        // action.
        val fragment = ChildInvoicesFragment.newInstance(child.id, child.fullName, action)
        activity.navigationManager?.open(
            fragment,
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showInvoices(child: ChildModelView, fragmentManager: FragmentManager, container: Int, action: String?) {
        val fragment = fragmentManager.findFragmentById(container)

        // For example, while the container shows the leaves graph, the type check fails and the
        // invoices list replaces it. A second call while invoices are already shown does nothing,
        // so a different action is not applied.
        if (fragment == null || fragment !is ChildInvoicesFragment)
            replaceFragment(
                ChildInvoicesFragment.newInstance(child.id, child.fullName, action),
                fragmentManager,
                container
            )
    }

    override fun showLeavesGraph(child: ChildModelView) {
        val fragment = ChildLeavesFragment.newInstance(child)
        activity.navigationManager?.open(
            fragment,
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showLeavesGraph(child: ChildModelView, fragmentManager: FragmentManager, container: Int) {
        val fragment = fragmentManager.findFragmentById(container)

        if (fragment == null || fragment !is ChildLeavesFragment)
            replaceFragment(
                ChildLeavesFragment.newInstance(child),
                fragmentManager,
                container
            )
    }

    override fun showNurseryInfo(childId: String) {
        val fragment = SettingInfoFragment.newInstance(childId)
        activity.navigationManager?.open(
            fragment,
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }


    override fun showNurseryInfo(childId: String, fragmentManager: FragmentManager, container: Int) {
        val fragment = fragmentManager.findFragmentById(container)

        if (fragment == null || fragment !is SettingInfoFragment) {
            replaceFragment(
                SettingInfoFragment.newInstance(childId),
                fragmentManager,
                container
            )
        }
    }

    override fun showDailyReport(child: ChildModelView) {
        // Both report screens are only added through the navigation manager. The flow offers no
        // container variant for them.
        activity.navigationManager?.open(ChildDailyReportFragment.newInstance(child), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showLeavesReport(child: ChildModelView) {
        activity.navigationManager?.open(ChildLeavesReportFragment.newInstance(child), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * Every container overload uses this one transaction. The custom animations are set before
     * replace because they apply only to operations added after them.
     */
    private fun replaceFragment(fragment: Fragment, fragmentManager: FragmentManager, container: Int) {
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim)
        transaction.replace(container, fragment)
        // commit schedules the transaction rather than running it at once, and it throws
        // IllegalStateException if called after the host's state is saved.
        transaction.commit()
    }

}
