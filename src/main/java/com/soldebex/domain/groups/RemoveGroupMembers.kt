/*
 * Removes children and staff from a group in the session's current institute, then tells the group
 * status publisher which group changed. The data source's result passes through unchanged.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class RemoveGroupMembers(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val groupsDataSource: GroupsDataSource,
    private val groupsStatePublisher: IGroupStatusPublisher
) : BaseSingleUseCase<BaseResult, RemoveGroupMembersParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: RemoveGroupMembersParams?): Single<BaseResult> =
        sessionManager.getCurrentInstitute()
            .flatMap { Single.just(it.id) }
            .flatMap {
                // A null params object is sent as an empty group ID and two empty ID lists rather
                // than failing.
                groupsDataSource.removeGroupMembers(
                    it,
                    params?.groupId ?: "",
                    params?.childrenIds ?: emptyList(),
                    params?.staffIds ?: emptyList()
                )
            }
            .doOnSuccess {
                // Runs only on success, so a failed removal emits its error without notifying the
                // publisher.
                groupsStatePublisher.notifyGroupMembersChanged(params?.groupId ?: "")
            }


}
