/*
 * Loads a child's details for the session's current institute. The institute Single resolves
 * first, and its id joins the child ID in the data-source lookup.
 */
package com.soldebex.domain.children.profile

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Load child profile usecase. Loads the child details for the current institute.
 */
class LoadChildProfile(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ChildModel, LoadChildProfileParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildProfileParams?): Single<ChildModel> {
        return sessionManager.getCurrentInstitute()
                .flatMap {
                    // Only childId is read from the params, because the institute id always comes
                    // from the session. Null params give an empty child ID.
                    return@flatMap childrenDataSource.loadChildDetails(
                        params?.childId ?: "",
                        it.id
                    )
                }
    }
}
