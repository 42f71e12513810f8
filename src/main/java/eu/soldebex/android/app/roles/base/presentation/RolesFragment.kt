/*
 * Hosts the roles screen. A list fragment sits in a child container, and tapping a role opens its
 * details, either beside the list in dual pane mode or on top of it. initView makes sure exactly
 * one list exists and routes its clicks to showDetailsFragment. It also gives back the callbacks
 * to a details fragment restored from the activity's fragment manager. Through reportToList, edits
 * and deletions in the details refresh the list. A deletion in single pane mode also goes back one
 * step in the back stack.
 */
package eu.soldebex.android.app.roles.base.presentation

import android.view.View

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.roles.details.presentation.RoleDetailsFragment
import eu.soldebex.android.app.roles.list.presentation.RolesListFragment
import eu.soldebex.core.domain.log.logDebug

import org.jetbrains.anko.AnkoLogger

class RolesFragment : BaseFragment(), AnkoLogger {

    companion object {
        fun newInstance(): RolesFragment = RolesFragment()

        /**
         * In single pane mode this container holds both the list and the details added above it.
         */
        val ROLS_ACTIVITY_FRAGMENT_CONTAINER = R.id.roles_fragment_container
    }

    private var roleDetailsFragment: RoleDetailsFragment? = null
    /**
     * Kept so the details callbacks can reach the list; it is null until initListFragment runs.
     */
    private var rolesListFragment: RolesListFragment? = null

    override fun initView(view: View) {
        super.initView(view)

        initListFragment()
        // Role details restored with this screen have lost the callbacks showDetailsFragment gave
        // them; they get the same ones again.
        (activity?.supportFragmentManager?.findFragmentByTag(RoleDetailsFragment::class.java.simpleName) as? RoleDetailsFragment)
            ?.reportToList()
    }

    /**
     * Inside these lambdas this is the details fragment, hence the explicit this@RolesFragment.
     */
    private fun RoleDetailsFragment.reportToList() {
        // The lambdas read rolesListFragment when they fire, not when they are set, so they use
        // the current list.
        onRoleEdited = {
            rolesListFragment?.onRolesUpdated()
        }

        // In single pane mode the details were added over the list with a back stack entry, so
        // going back returns to the list. In dual pane mode they stay beside it.
        onRoleDeleted = {
            rolesListFragment?.onRoleDeleted()
            if (!this@RolesFragment.isDualPane()) (this@RolesFragment.activity as? BaseActivity)?.navigationManager
                ?.navigateBackStack(this@RolesFragment.activity as BaseActivity)
        }
    }

    private fun initListFragment() {

        // The child fragment manager, which opens the list, keeps it across recreation. Looking it
        // up first stops a second copy from being added.
        rolesListFragment = childFragmentManager.findFragmentById(ROLS_ACTIVITY_FRAGMENT_CONTAINER) as RolesListFragment?
        if (rolesListFragment == null) {
            rolesListFragment = RolesListFragment.newInstance()

            logDebug("Show role list")
            // commitAllowingStateLoss does not throw after the state is saved, but then the
            // transaction may be lost on recreation.
            rolesListFragment?.let { roleListFragment ->
                childFragmentManager.beginTransaction()
                    .replace(ROLS_ACTIVITY_FRAGMENT_CONTAINER, roleListFragment)
                    .commitAllowingStateLoss()
            }
        }

        // The click callback is set on both a newly created and a restored list fragment.
        rolesListFragment?.setOnRoleClick { id: String, roleLevel: Int, instituteId: String ->
            showRoleDetails(id, roleLevel, instituteId)
        }
    }

    override fun getBaseViewModel(): BaseViewModel? {
        return null
    }

    override fun getLayoutResId(): Int = R.layout.fragment_roles

    /**
     * Dual pane mode replaces the details container without a back stack entry, so each tap swaps
     * the details. Single pane mode adds the details over the list with a back stack entry, so
     * back returns to the list.
     */
    private fun showDetailsFragment(roleId: String, roleLevel: Int, instituteId: String? = null) {
        // The callbacks are attached before the fragment is opened, so the first edit or deletion
        // already reaches the list.
        val roleDetailsFragment = RoleDetailsFragment.newInstance(roleId, roleLevel, instituteId).apply { reportToList() }

        if (isDualPane()) {
            (activity as? BaseActivity)?.navigationManager?.open(
                roleDetailsFragment,
                R.id.role_details_fragment_container,
                NavigationManager.OpenMethod.REPLACE,
                addToBackStack = false
            )
        } else {
            (activity as? BaseActivity)?.navigationManager?.open(
                roleDetailsFragment,
                ROLS_ACTIVITY_FRAGMENT_CONTAINER,
                NavigationManager.OpenMethod.ADD,
                addToBackStack = true
            )
        }
    }

    /**
     * Called from the list's click callback; it only forwards to showDetailsFragment.
     */
    private fun showRoleDetails(roleId: String, roleLevel: Int, instituteId: String?) {
        showDetailsFragment(roleId, roleLevel, instituteId)
    }

}
