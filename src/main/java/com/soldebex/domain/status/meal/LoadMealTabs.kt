/*
 * Builds, for each institute meal, a list of default report items covering every child. These
 * lists are written into the map carried by the params, and that same map is emitted.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.GenericMealReportWrapper
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.core.domain.date.now

import io.reactivex.Single

class LoadMealTabs(threadExecutor: ThreadExecutor,
                   postThreadExecutor: PostThreadExecutor,
                   private val dateFormatter: DateFormatter)
    : BaseSingleUseCase<Map<GenericMealReportWrapper, List<ChildMealReportItemWrapper>>, LoadMealTabsParams>(threadExecutor, postThreadExecutor) {

    /**
     * fromCallable defers the work, so the params map changes only when the Single is subscribed,
     * and again on each subscription.
     */
    override fun buildUseCaseSingle(params: LoadMealTabsParams?): Single<Map<GenericMealReportWrapper, List<ChildMealReportItemWrapper>>> =
            Single.fromCallable { initMealMapMapper(params) }

    // Adds an entry per meal to the params' map, each with a default report item for every child
    private fun initMealMapMapper(params: LoadMealTabsParams?): MutableMap<GenericMealReportWrapper, MutableList<ChildMealReportItemWrapper>> {
        // A meal whose wrapper equals an existing key replaces that key's list.
        params?.mealsList?.forEach { meal ->
            params.mealsMapWrapper[GenericMealReportWrapper(meal)] =
                    getMealChildListWrapper(meal, params.childrenList)
        }
        // Returns the caller's own map instance, so the changes are also visible through the
        // params; null params give a new empty map.
        return params?.mealsMapWrapper ?: mutableMapOf()
    }

    /**
     * now() is read once per child, so time displays can differ slightly across children.
     */
    private fun getMealChildListWrapper(institutionMeal: InstituteMeal, childrenList: List<ClassChild>) =
        childrenList.map { ChildMealReportItemWrapper(child = it,
                institutionMeal = institutionMeal,
                timeDisplay = dateFormatter.formatTimeInInstituteTime(now())) }.toMutableList()
}
