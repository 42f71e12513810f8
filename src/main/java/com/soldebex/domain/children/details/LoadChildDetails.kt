/*
 * Loads one child's details for the session's current institute: the institute is looked up first,
 * then its id goes with the child id to the data source, whose Single becomes the result.
 */
package com.soldebex.domain.children.details

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ChildModel, LoadChildDetailsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildDetailsParams?): Single<ChildModel> {
        return sessionManager.getCurrentInstitute()
            .flatMap {
                // Here the child id comes before the institute id, and a null params gives an
                // empty child id.
                childrenDataSource.loadChildDetails(params?.childId ?: "", it.id)
            }
    }
}
