package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.Params

/**
 * Callers pass the date as serverDate; the use cases read it as mealPlanDate.
 */
class MealPlanDateParams(serverDate: String) : Params {
    val mealPlanDate = serverDate
}
