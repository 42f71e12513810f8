/*
 * Fetches the planned meals for the session's current institute on the date carried in
 * MealPlanDateParams. The institute id comes from the session, not from the params.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.meal.MealPlanDateParams
import io.reactivex.Single

class LoadInstitutionMealPlans(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val statusesDataSource: StatusesDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<InstituteMeal>, MealPlanDateParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: MealPlanDateParams?): Single<List<InstituteMeal>> {
        // When params or its mealPlanDate is null, an empty string is passed as the date, and the
        // data source decides how to handle it.
        return sessionManager.currentInstitute.flatMap { instituteListItem ->
            statusesDataSource.getPlannedMeal(
                instituteListItem.id,
                params?.mealPlanDate ?: ""
            )
        }
    }
}
