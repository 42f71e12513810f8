/*
 * Request data carrying the name for a new institution sub meal.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.Params

data class CreateInstitutionSubMealParams(
    val mealName: String
) : Params
