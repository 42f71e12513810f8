/*
 * Declares the navigation a child's contact list can request: opening an existing contact and
 * starting a new contact. Each action comes in two forms, one with no host given and one that
 * names a FragmentManager and container id.
 */
package eu.soldebex.android.app.children.contact.list.flow

import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ContactView

interface ChildContactsFlow {

    fun showContact(child: ChildModelView, contact: ContactView, inEdit: Boolean = false)

    fun showAddNewChildContactDetails(child: ChildModelView)

    /**
     * inEdit has a default but sits before required parameters, so a caller that leaves it out
     * must name fragmentManager and container.
     */
    fun showContact(child: ChildModelView, contact: ContactView, inEdit: Boolean = false, fragmentManager: FragmentManager, container: Int)

    fun showAddNewChildContactDetails(child: ChildModelView, fragmentManager: FragmentManager, container: Int)
}
