/*
 * Fetches one child's health details for the current session's institute. The institute lookup
 * runs first, and its id is combined with the "child_id" entry of the params map.
 */
package com.soldebex.domain.children.health

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildHealthModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChildHealth(threadExecutor: ThreadExecutor,
                      postThreadExecutor: PostThreadExecutor,
                      private val sessionManager: ISessionManager,
                      private val childrenDataSource: ChildrenDataSource) : BaseSingleUseCase<ChildHealthModel>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ChildHealthModel> {
        return sessionManager.getCurrentInstitute().flatMap {
            // A missing or mistyped entry fails with a NullPointerException
            val childID = params.map["child_id"] as? String as String;
            // An error from either the institute lookup or this call ends the returned Single.
            // Nothing here catches or retries it.
            childrenDataSource.getChildHealthDetails(childID, it.id)
        }
    }
}
