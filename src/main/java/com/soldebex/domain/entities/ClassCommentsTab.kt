/*
 * Holds a tab's id, title, optional Fragment and selection flag, and Ids gives constants for the
 * children and staff tabs.
 */
package com.soldebex.domain.entities

import androidx.fragment.app.Fragment

data class ClassCommentsTab(
    val id: Int,
    var title: String = "",
    var fragment: Fragment? = null,
    var isSelected: Boolean = false,
) {
    object Ids {
        const val CHILDREN = 0
        const val STAFF = 1
    }
}
