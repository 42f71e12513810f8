/*
 * Mutable state of one generic meal report, with comment and time toggles and its selected sub
 * meals.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.core.domain.date.now

data class GenericMealReport(
        var comment: String = "",
        var time: Long = now(),
        var isCommentEnabled: Boolean = false,
        var isTimeEnabled: Boolean = false,
        var subMeals: List<SubMealModel> = emptyList(),
        var selectedDate: Long = now(),
        var amount: Int = 7
)
