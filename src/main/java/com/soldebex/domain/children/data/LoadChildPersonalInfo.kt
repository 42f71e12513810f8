/*
 * Loads a child's personal info for the current institute by sending the session's institute id
 * and the child id from params to the data source.
 */
package com.soldebex.domain.children.data

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildPersonalInfo
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChildPersonalInfo(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val childrenDataSource: ChildrenDataSource
): BaseSingleUseCase<ChildPersonalInfo, ChildPersonalInfoParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: ChildPersonalInfoParams?): Single<ChildPersonalInfo> {
        // The institute lookup runs first; if it errors, the Single errors and no child info is
        // requested.
        return sessionManager.currentInstitute
                .flatMap {
                    // A null params or childId becomes an empty string instead of an error, so the
                    // request is still made.
                    childrenDataSource.loadChildPersonalInfo(it.id, params?.childId?:"")
                }
    }

}
