/*
 * A child's main meal with its date, time and comment, and the sub-meals recorded with it.
 */
package com.soldebex.domain.entities

data class RegisterAdvancedMealModel(
    val childId: String = "",
    val mainMealId: String = "",
    val date: Long = 0L,
    val time: Long = 0L,
    val comment: String = "",
    val subMeals: List<SubMealModel> = emptyList()
)
