/*
 * Sends an edit of a child's personal information under the session's current institute. The
 * current institute is looked up first and the data source call is chained after it with flatMap,
 * so the edit is sent only once that lookup succeeds, and a failed lookup fails the returned
 * Single without sending anything.
 */
package com.soldebex.domain.children.details

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class EditChildPersonalInfo(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<BaseResult, EditChildPersonlInfoParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: EditChildPersonlInfoParams?): Single<BaseResult> {
        // If params is null, the child id falls back to an empty string and the request to a
        // default-built EditChildPersonalInfo entity, so the call is still made rather than
        // failing early.
        return sessionManager.getCurrentInstitute().flatMap { instituteModel ->
            childrenDataSource.editChildrenPersonalInfo(
                instituteModel.id,
                params?.childID ?: "",
                params?.request ?: com.soldebex.domain.entities.EditChildPersonalInfo()
            )
        }
    }
}
