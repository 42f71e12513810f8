/*
 * Tab model with a fixed id, such as an Ids constant, and mutable title, fragment and selection.
 */
package com.soldebex.domain.messaging.new_message.entities

import androidx.fragment.app.Fragment

data class MessagingTab(
    val id: Int,
    var title: String = "",
    var fragment: Fragment? = null,
    var isSelected: Boolean = false
) {

    object Ids {
        const val CHANNELS = 0
        const val STAFF = 1
        const val CHILDREN = 2
    }

}
