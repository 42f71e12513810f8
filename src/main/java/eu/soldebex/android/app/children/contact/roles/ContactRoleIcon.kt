/*
 * Maps a contact role code to its drawable icon.
 */
package eu.soldebex.android.app.children.contact.roles

import eu.soldebex.android.app.R

object ContactRoleIcon {

    /**
     * Codes must match exactly and are case-sensitive, so "parent" or any unlisted code returns
     * null.
     */
    fun getRoleIcon(code: String): Int? {
        return when (code) {
            "Parent" -> R.drawable.ic_contact_role_parent
            "Pickup" ->  R.drawable.ic_contact_role_pickup
            "NoAccess" -> R.drawable.ic_role_no_access
            "Family" -> R.drawable.ic_contact_role_family
            else -> null
        }
    }
}
