/*
 * Fetches a child's registration details. It reads the current institute from the session manager,
 * then sends the requested child id with that institute's id to the children data source, which
 * supplies the emitted model.
 */
package com.soldebex.domain.children.registration

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildRegistrationInfoModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Load child registration information
 */
class LoadRegistrationInfo(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val sessionManager: ISessionManager,
    val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<ChildRegistrationInfoModel, LoadRegistrationInfoParams>(threadExecutor, postThreadExecutor) {

    /**
     * Null params are not replaced here: only childID falls back to an empty string. Arguments go
     * child id first, then institute id, the reverse of the edit use case's order.
     */
    override fun buildUseCaseSingle(params: LoadRegistrationInfoParams?): Single<ChildRegistrationInfoModel> = sessionManager
        .getCurrentInstitute()
        .flatMap { institutionModel ->
            childrenDataSource.loadChildRegistrationInfo(params?.childID ?: "", institutionModel.id)
        }
}
