/*
 * Creates a new sub-meal for the current session's institute and returns it as a Single; the
 * executors are only handed on to the base use case.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CreateInstitutionSubMeal(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val mealsDataSource: MealsDataSource
) : BaseSingleUseCase<SubMealModel, CreateInstitutionSubMealParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CreateInstitutionSubMealParams?): Single<SubMealModel> {
        // The institute lookup runs first and its id feeds createSubMeal; a null params or a null
        // mealName sends an empty name.
        return sessionManager.getCurrentInstitute().flatMap { institute ->
            mealsDataSource.createSubMeal(institute.id, params?.mealName ?: "")
        }
    }
}
