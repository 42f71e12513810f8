/*
 * Adds users to a group conversation for the current institute. The session's current institute is
 * resolved first, and its id is sent together with the conversation id and user ids to the
 * messaging data source, whose result is returned.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddGroupParticipants(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult, AddGroupParticipantsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: AddGroupParticipantsParams?): Single<BaseResult> {
        return sessionManager.currentInstitute.flatMap {
            // Missing params do not fail here. They become an empty conversation id and an empty
            // user list, so any validation is left to the data source.
            messagingDataSource.addGroupParticipants(
                params?.conversationID ?: "",
                it.id,
                params?.userIDs ?: listOf()
            )
        }
    }

}
