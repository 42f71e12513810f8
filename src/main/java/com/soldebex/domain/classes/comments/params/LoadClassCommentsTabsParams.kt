/*
 * Holds the selected children and staff ids, which decide which comment tabs exist, plus an
 * optional tab to mark as selected.
 */
package com.soldebex.domain.classes.comments.params

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ClassCommentsTab

data class LoadClassCommentsTabsParams(
    var selectedChildrenIds: List<String>,
    var selectedStaffIds: List<String>,
    val selectedTab: ClassCommentsTab?
) : Params
