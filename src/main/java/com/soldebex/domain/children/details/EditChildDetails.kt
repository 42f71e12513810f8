package com.soldebex.domain.children.details

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Edits a child's details from an untyped params map, then triggers a refresh of the session's
 * user info once the edit succeeds.
 */
class EditChildDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // Both map entries must be present with these exact keys and types; a missing or mistyped
        // entry throws a cast exception here, before any request is made.
        val id = params.map["child_id"] as String
        val childModel = params.map["child_model"] as ChildModel
        return childrenDataSource.editChildDetails(id, childModel)
            .doOnSuccess {
                // The refresh runs fire-and-forget: its result is not used and its errors are ignored, and
                // the edit's result is emitted regardless of whether the refresh completes.
                sessionManager.refreshUserInfo().subscribe({}, {})
            }
    }
}
