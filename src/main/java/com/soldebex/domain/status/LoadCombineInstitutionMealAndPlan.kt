/*
 * Loads an institute's meal list and its meal plan for a date at the same time, then combines the
 * two lists into one InstituteMealAndPlan. Two injected use cases supply the lists. The meal
 * loader comes from the older base package and takes no params. The plan loader comes from the v2
 * package and receives the date params unchanged.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.entities.InstituteMealAndPlan
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.meal.MealPlanDateParams
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class LoadCombineInstitutionMealAndPlan(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val loadInstitutionMeals: com.soldebex.domain.base.BaseSingleUseCase<List<InstituteMeal>>,
    private val loadInstitutionMealPlans: BaseSingleUseCase<List<InstituteMeal>, MealPlanDateParams>
) : BaseSingleUseCase<InstituteMealAndPlan, MealPlanDateParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: MealPlanDateParams?): Single<InstituteMealAndPlan> {
        // Single.zip subscribes to both sources and emits only once both succeed. If either fails,
        // the combined result fails with that error and no partial value is built.
        return Single.zip(
            loadInstitutionMeals.getSingle(),
            loadInstitutionMealPlans.getSingle(params),
            BiFunction<List<InstituteMeal>, List<InstituteMeal>, InstituteMealAndPlan> { mealList: List<InstituteMeal>, planList: List<InstituteMeal> ->
                return@BiFunction InstituteMealAndPlan.Builder()
                    .instituteMealList(mealList)
                    .instituteMealPlanList(planList)
                    .build()
            })
    }
}
