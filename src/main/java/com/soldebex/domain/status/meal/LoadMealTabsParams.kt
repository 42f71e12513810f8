/*
 * Inputs to LoadMealTabs: the meals to expand, the map it fills in place, and the children that
 * each meal gets items for.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.GenericMealReportWrapper
import com.soldebex.domain.entities.InstituteMeal

data class LoadMealTabsParams(
        var mealsList: List<InstituteMeal>,
        var mealsMapWrapper: MutableMap<GenericMealReportWrapper, MutableList<ChildMealReportItemWrapper>>,
        var childrenList: MutableList<ClassChild> = mutableListOf()
): Params
