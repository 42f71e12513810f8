/*
 * Opens a contact's profile or the add contact form in one of two ways. It either adds the
 * fragment through the activity's NavigationManager or replaces whatever sits in a given
 * container, using the root navigation animations. With a null navigation manager, the two
 * NavigationManager methods do nothing.
 */
package eu.soldebex.android.app.children.contact.list.flow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.contact.addnew.presentation.AddChildContactFragment
import eu.soldebex.android.app.children.contact.profile.presentation.ContactProfileFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ContactView

class ChildContactsFlowController(private val activity: BaseActivity) : ChildContactsFlow {

    override fun showContact(child: ChildModelView, contact: ContactView, inEdit: Boolean) {
        activity.navigationManager?.open(
            fragment = ContactProfileFragment.newInstance(child, contact.id, inEdit),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showAddNewChildContactDetails(child: ChildModelView) {
        activity.navigationManager?.open(
            fragment = AddChildContactFragment.newInstance(child),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    /**
     * The profile has no guard, so each call replaces the container, even with the same contact.
     */
    override fun showContact(child: ChildModelView, contact: ContactView, inEdit: Boolean, fragmentManager: FragmentManager, container: Int) {
        replaceFragment(ContactProfileFragment.newInstance(child, contact.id, inEdit), fragmentManager, container)
    }

    override fun showAddNewChildContactDetails(child: ChildModelView, fragmentManager: FragmentManager, container: Int) {
        // Skips the replace when the container already shows the add form, so a repeated request
        // does not swap it for a blank one.
        if (fragmentManager.findFragmentById(container) !is AddChildContactFragment) {
            replaceFragment(AddChildContactFragment.newInstance(child), fragmentManager, container)
        }
    }

    private fun replaceFragment(fragment: Fragment, fragmentManager: FragmentManager, container: Int) {
        fragmentManager.beginTransaction().run {
            setCustomAnimations(R.anim.nav_root_enter_anim, R.anim.nav_root_exit_anim)
            replace(container, fragment)
            // commit schedules the transaction to run later on the main thread rather than at
            // once.
            commit()
        }
    }
}
