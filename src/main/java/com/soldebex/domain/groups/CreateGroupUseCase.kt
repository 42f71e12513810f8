/*
 * Creates a group for the current session's institute and returns the String that the data source
 * emits. The current institute is resolved first. Its id, with the name and avatar from the
 * params, goes into a NewGroupRequestRemote. The group status publisher is notified only after the
 * create call succeeds.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewGroupRequestRemote
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CreateGroupUseCase(threadExecutor: ThreadExecutor,
                         postThreadExecutor: PostThreadExecutor,
                         private val sessionManager: ISessionManager,
                         private val groupsDataSource: GroupsDataSource,
                         private val groupStatusPublisher: IGroupStatusPublisher) :
        BaseSingleUseCase<String,
                CreateGroupParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: CreateGroupParams?): Single<String> {
        // A null params object, or a null name or avatar, is sent as an empty string rather than
        // failing.
        return sessionManager.currentInstitute.flatMap { institutionModel ->
            groupsDataSource.createGroup(NewGroupRequestRemote.Builder()
                    .instituteId(institutionModel.id).name(params?.groupName ?: "").avatar(params?.avatar ?: "").build())
                    .doOnSuccess { groupStatusPublisher.notifyGroupCreated() }
        }
    }
}
