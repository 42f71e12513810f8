package com.soldebex.domain.status.meal

/**
 * One child's meal report. Callers build it with mealId/amount/childId/time/subMeals, while the
 * mapper reads the server-side names; amount is left out when sub-meals are given.
 */
class ReportMealInfoItem(
    mealId: String,
    amount: String?,
    childId: String,
    time: String,
    subMeals: List<ReportSubMealInfoItem>?,
    val comment: String?
) {
    val mainMealId = mealId
    val mainLevel = amount
    val child_id = childId
    val date_time = time
    val meals = subMeals
}
