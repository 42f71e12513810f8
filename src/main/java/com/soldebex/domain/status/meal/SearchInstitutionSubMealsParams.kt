/*
 * Carries the keyword that SearchInstitutionSubMeals passes to loadSubMeals.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.Params

data class SearchInstitutionSubMealsParams(val keyWord: String) : Params
