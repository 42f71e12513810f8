/*
 * Adds children and staff to a group in the current institute, then tells the group status
 * publisher that the members changed. The session's institute is resolved and mapped to its id,
 * which is passed with the params to the groups data source. The notification runs only if that
 * call succeeds.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddGroupMembers(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val groupsDataSource: GroupsDataSource,
        internal val groupStatePublisher: IGroupStatusPublisher
) : BaseSingleUseCase<String, AddGroupMembersParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: AddGroupMembersParams?): Single<String> {
        return sessionManager.currentInstitute
                .flatMap { Single.just(it.id) }
                .flatMap { instituteId: String ->
                    groupsDataSource.addGroupMembers(
                            params?.groupId ?: "",
                            instituteId,
                            params?.childrenIds ?: emptyList(),
                            params?.staffIds ?: emptyList())
                }
                .doOnSuccess {
                    groupStatePublisher.notifyGroupMembersChanged(params?.groupId ?: "")
                }
    }
}
