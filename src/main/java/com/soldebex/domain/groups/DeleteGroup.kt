/*
 * Deletes a group under the current session's institute. The institute is resolved first, and its
 * id goes with the group id to the data source, whose String result is passed on.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class DeleteGroup(threadExecutor: ThreadExecutor,
                  postThreadExecutor: PostThreadExecutor,
                  private val sessionManger: ISessionManager,
                  private val groupsDataSource: GroupsDataSource) : BaseSingleUseCase<String, DeleteGroupParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DeleteGroupParams?): Single<String> {
        // A null params object or group id is sent as an empty string instead of failing.
        return sessionManger.currentInstitute.flatMap { groupsDataSource.deleteGroup(it.id, params?.groupID ?: "").map { it } }
    }
}
