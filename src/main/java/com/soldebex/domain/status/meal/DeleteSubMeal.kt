/*
 * Deletes a sub meal for the institute the session currently holds. The institute lookup runs
 * first, then its id and the given meal id go to the data source's delete call, whose result is
 * emitted.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteSubMeal(threadExecutor: ThreadExecutor,
                    postThreadExecutor: PostThreadExecutor,
                    private val sessionManager: ISessionManager,
                    private val mealsDataSource: MealsDataSource
) : BaseSingleUseCase<BaseResult, DeleteSubMealParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DeleteSubMealParams?): Single<BaseResult> {
        // Null params yield an empty meal id, which is still passed on to the delete call.
        val mealId = params?.mealId ?: ""
        return sessionManager.getCurrentInstitute()
                .flatMap { current -> mealsDataSource.deleteSubMeal(current.id, mealId) }
    }
}
