/*
 * Reports meal consumption items for the current institute. The institute is resolved from the
 * session, and then its id and the items are handed to the meals data source. The executors go
 * straight to BaseSingleUseCase.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.IStatusUpdatedPublisher
import io.reactivex.Single

class ReportChildMeal(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,

        private val sessionManager: ISessionManager,
        private val mealsDataSource: MealsDataSource,
        private val statePublisher: IStatusUpdatedPublisher

)
    : BaseSingleUseCase<BaseResult, ReportChildMealParams>(
        threadExecutor,
        postThreadExecutor) {

    override fun buildUseCaseSingle(params: ReportChildMealParams?): Single<BaseResult> {

        // With null params an empty list is sent, so the data source is still called. Any
        // institute error skips reportMealsConsumption entirely.
        return sessionManager.getCurrentInstitute()
            .flatMap { institute ->
                mealsDataSource.reportMealsConsumption(institute.id, params?.reportItems
                    ?: listOf())
            }
    }
}
