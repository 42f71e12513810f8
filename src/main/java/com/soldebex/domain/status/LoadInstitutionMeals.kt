/*
 * Fetches the meal list for the session's current institute, built on the older base use case
 * whose Params argument is non-null and unused here.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.InstituteMeal
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstitutionMeals(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val statusesDataSource: StatusesDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<InstituteMeal>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<InstituteMeal>> {
        // The current institute is resolved first and only its id goes to the data source. A
        // failure in either step fails the returned Single.
        return sessionManager.currentInstitute.flatMap { instituteListItem ->
            statusesDataSource.getInstitutionMeal(
                instituteListItem.id
            )
        }
    }
}
