/*
 * Saves edited health details for one child within the current institute. It reads the child id
 * and the health model from the untyped params map. The data source call runs only after the
 * institute lookup succeeds, because flatMap chains it onto that Single.
 */
package com.soldebex.domain.children.health

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildHealthModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class EditChildHealth(threadExecutor: ThreadExecutor,
                      postThreadExecutor: PostThreadExecutor,
                      private val sessionManager: ISessionManager,
                      private val childrenDataSource: ChildrenDataSource) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        return  sessionManager.getCurrentInstitute().flatMap {
            // A missing or mistyped entry fails with a NullPointerException
            val childID = params.map["child_id"] as? String as String;
            val childHeathdetails = params.map["child_health"] as? ChildHealthModel as ChildHealthModel;
            // The institute id comes from the session, not from params, so callers supply only the
            // "child_id" and "child_health" entries.
            childrenDataSource.editChildHealthDetails(childID, it.id, childHeathdetails)
        }
    }
}
