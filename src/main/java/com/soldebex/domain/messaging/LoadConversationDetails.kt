/*
 * Loads a conversation's details scoped to the current institute. It first takes the institute
 * from the session manager and then chains the data-source lookup with flatMap, so the lookup
 * starts only after the institute Single emits.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadConversationDetails
(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,private val messagingDataSource: MessagingDataSource,
 private val sessionManager: ISessionManager) : BaseSingleUseCase<ConversationDetails,LoadConversationDetailsParams>(threadExecutor,postThreadExecutor){


    override fun buildUseCaseSingle(params: LoadConversationDetailsParams?): Single<ConversationDetails> {
          return sessionManager.currentInstitute
                .flatMap {
                    // A null params object or a null conversationID falls back to an empty string
                    // instead of failing. An error from currentInstitute skips the lookup
                    // entirely.
                    messagingDataSource.loadConversationDetails(it.id, params?.conversationID ?: "")
                }
    }
}
