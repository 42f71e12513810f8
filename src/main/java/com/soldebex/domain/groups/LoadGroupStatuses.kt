/*
 * Loads the list of statuses for one group. The current institute is taken from the session, and
 * its id and the group id are passed to the groups data source, whose list becomes the result.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Status
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadGroupStatuses constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val groupsDataSource: GroupsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<Status>,LoadGroupStatusesParams>(threadExecutor,postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadGroupStatusesParams?): Single<List<Status>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // If params is null, an empty group id is sent.
            groupsDataSource.loadGroupStatuses(instituteId =it.id
                ,groupId = params?.groupId ?: "")
        }
    }
}
