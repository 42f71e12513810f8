/*
 * Sends edited group settings for the current session's institute to the data source and passes on
 * its String result. The institute is resolved first. Its id, the group id and the GroupsModel
 * from the params together form the request.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.IStatusUpdatedPublisher
import io.reactivex.Single

class EditGroupSettings(threadExecutor: ThreadExecutor,
                        postThreadExecutor: PostThreadExecutor,
                        private val sessionManager: ISessionManager,
                        private val groupsDataSource: GroupsDataSource,
                        private val statuesPublisher: IStatusUpdatedPublisher) :
        BaseSingleUseCase<String, EditGroupSettingsParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: EditGroupSettingsParams?): Single<String> {
        // A null params object makes the !! throw inside flatMap, so the returned Single ends in a
        // NullPointerException error.
        return sessionManager.currentInstitute.flatMap { groupsDataSource.editGroupSettings(it.id, params?.groupID ?: "", params!!.groupModel) }
    }
}
