/*
 * Loads the full conversation record for the current institute. It resolves the institute from the
 * session manager before querying the messaging data source inside flatMap.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadConversationFullDetails
(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
 private val sessionsManager: ISessionManager,
 private val messagingDataSource: MessagingDataSource) : BaseSingleUseCase<Conversation,LoadConvserationFullDetailsParams>(threadExecutor,postThreadExecutor){
    override fun buildUseCaseSingle(params: LoadConvserationFullDetailsParams?): Single<Conversation> {

        return  sessionsManager.currentInstitute
                .flatMap {
                    // The argument order here is conversation ID first and institute ID second,
                    // the reverse of the details lookup. A null params or conversationId becomes
                    // an empty string.
                    messagingDataSource.loadConversationFullDetails(params?.conversationId?:"",it.id)
                }

    }
}
