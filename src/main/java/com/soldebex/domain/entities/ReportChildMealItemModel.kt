/*
 * A meal status for one child and one meal, held as strings.
 */
package com.soldebex.domain.entities

data class ReportChildMealItemModel(
    val childId: String = "",
    val status: String = "",
    val mealId: String = ""
)
