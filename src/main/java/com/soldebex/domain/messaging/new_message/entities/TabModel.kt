/*
 * Mutable state for one tab: id, title, optional fragment and selection flag.
 */
package com.soldebex.domain.messaging.new_message.entities

import androidx.fragment.app.Fragment

data class TabModel(
    val id: Int,
    var title: String = "",
    var fragment: Fragment? = null,
    var isSelected: Boolean = false
)
