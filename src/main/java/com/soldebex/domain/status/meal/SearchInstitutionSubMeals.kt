/*
 * Looks up the current institute's sub meals by keyword. The session's institute lookup is chained
 * into the data source search, and that search's list is emitted as the result.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SubMealModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/***
 * Get institution sub meals matching keyword.
 */
class SearchInstitutionSubMeals(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,

    private val sessionManager: ISessionManager,
    private val mealsDataSource: MealsDataSource

) : BaseSingleUseCase<List<SubMealModel>, SearchInstitutionSubMealsParams>(threadExecutor,
    postThreadExecutor) {

    override fun buildUseCaseSingle(params: SearchInstitutionSubMealsParams?): Single<List<SubMealModel>> {
        return sessionManager.getCurrentInstitute()
            .flatMap {
                // A null params object becomes an empty keyword string, which is passed to
                // loadSubMeals as is, together with the institute id.
                mealsDataSource.loadSubMeals(it.id, params?.keyWord ?: "")
            }
    }
}
