/*
 * Describes a titled tab that may carry its own Fragment, identified by ACTIVE or INACTIVE.
 */
package com.soldebex.domain.entities

import androidx.fragment.app.Fragment

data class SurveyTab(
    val id: Int,
    var title: String = "",
    var fragment: Fragment? = null,
    var isSelected: Boolean = false
) {

    object Ids {
        const val ACTIVE = 0
        const val INACTIVE = 1
    }
}
