/*
 * Edits a child's registration in two steps. First it reads the current institute from the session
 * manager. Then it passes that institute's id and the given params to the children data source,
 * whose result becomes the use case's single result.
 */
package com.soldebex.domain.children.registration

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class EditRegistrationInfo(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val sessionManager: ISessionManager,
    val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<BaseResult, EditRegistrationInfoParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: EditRegistrationInfoParams?): Single<BaseResult> {
        return sessionManager
            .getCurrentInstitute()
            .flatMap {
                // Null params become an all-default params object. The institute id comes from the
                // session, not from params.institutionID.
                childrenDataSource.editChildRegistrationInfo(it.id, params ?: EditRegistrationInfoParams())
            }
    }
}
