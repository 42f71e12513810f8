/*
 * Registers an advanced meal for the current institute as a single-result use case. The session
 * manager first supplies the institute, and its id is then passed with the request model to the
 * meals data source. The result is that call's BaseResult.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.RegisterAdvancedMealModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Register child advanced sub-meal status
 * Operation is asynchronous.
 */
class RegisterAdvancedSubMealStatus(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,

    private val sessionManager: ISessionManager,
    private val mealsDataSource: MealsDataSource

) : BaseSingleUseCase<BaseResult, RegisterAdvancedSubMealParams>(threadExecutor,
    postThreadExecutor) {

    override fun buildUseCaseSingle(params: RegisterAdvancedSubMealParams?): Single<BaseResult> {
        // Null params fall back to an empty RegisterAdvancedMealModel() instead of failing.
        // flatMap only subscribes to the registration once the institute Single succeeds, so an
        // institute error ends the chain without reaching the data source.
        return sessionManager.getCurrentInstitute()
            .flatMap { institute ->
                mealsDataSource.registerAdvancedMeal(institute.id, params?.registerMeal ?: RegisterAdvancedMealModel())
            }
    }
}
