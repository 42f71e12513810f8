/*
 * Loads a child's sensitive data for the current institute. The session's institute is resolved
 * first, then its id goes with the requested child id to the data source, and that source's single
 * is this use case's result.
 */
package com.soldebex.domain.children.profile

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChildSensitiveData(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildSensitiveDataParams?): Single<ChildrenSensitiveData> {
        // Null params passes a null child id on to the data source.
        return sessionManager.currentInstitute.flatMap { institute ->
            childrenDataSource.loadChildSensitiveData(params?.childId, institute.id)
        }
    }
}
