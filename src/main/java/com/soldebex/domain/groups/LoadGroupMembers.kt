/*
 * Loads the members of one group within the current institute. The session's institute is mapped
 * to its id, and that id is passed with the group id and search query to the groups data source.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.GroupMembers
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadGroupMembers(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val groupsDataSource: GroupsDataSource
) : BaseSingleUseCase<GroupMembers, LoadGroupMembersParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadGroupMembersParams?): Single<GroupMembers> {
        return sessionManager.getCurrentInstitute().flatMap {
            Single.just(it.id)
        }.flatMap {
            // If params is null, empty strings are sent for both the group id and the query.
            groupsDataSource.loadGroupMembers(instituteID = it, groupID = params?.groupId ?: "", query = params?.query ?: "")
        }
    }
}
