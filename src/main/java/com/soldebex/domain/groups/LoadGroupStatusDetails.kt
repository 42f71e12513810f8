/*
 * Loads the details of one group status for the current institute. Once the session yields the
 * institute, its id, the group id and the status type are passed to the groups data source.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.GroupsDetails
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadGroupStatusDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val groupsDataSource: GroupsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<GroupsDetails,LoadGroupStatusDetailsParams>(threadExecutor, postThreadExecutor){

    override fun buildUseCaseSingle(params: LoadGroupStatusDetailsParams?): Single<GroupsDetails> {
        return sessionManager.getCurrentInstitute().flatMap {
            // If params or either field is null, an empty string is sent. statusType is passed as
            // statusID.
            groupsDataSource.loadGroupStatusDetails(instituteId = it.id,groupStatusID = params?.groupID ?: "",statusID = params?.statusType ?: "")
        }
    }
}
