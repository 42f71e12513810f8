/*
 * A mutable holder for one child's meal report, with every field defaulted so an empty report can
 * be built.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.entities.SubMealModel

data class ChildrenMealReport(
        var childId: String = "",
        var comment: String = "",
        var time: Long = -1,
        var isCommentEnabled: Boolean = false,
        var isTimeEnabled: Boolean = false,
        var subMeals: List<SubMealModel> = emptyList(),
        var amount: Int = 7
)
