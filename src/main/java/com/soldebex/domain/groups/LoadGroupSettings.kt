/*
 * Loads one group's settings. The current institute comes from the session, and its id plus the
 * group id go to the groups data source, whose result this use case emits.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadGroupSettings(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManger: ISessionManager,
    private val groupsDataSource: GroupsDataSource
) : BaseSingleUseCase<GroupsModel,LoadGroupSettingsParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadGroupSettingsParams?): Single<GroupsModel> {
        return sessionManger.getCurrentInstitute().flatMap {
            // The group id is the first argument here. If params or its groupID is null, an empty
            // string is sent instead.
            groupsDataSource.loadGroupSettings(params?.groupID ?: "", it.id)
                .map {
                    it
                }
        }
    }

}
