/*
 * Request data naming the sub meal that DeleteSubMeal removes by id.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.Params

data class DeleteSubMealParams(
        val mealId: String
): Params
