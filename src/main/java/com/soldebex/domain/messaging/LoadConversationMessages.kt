/*
 * Loads one page of a conversation's messages for the current institute. The institute comes from
 * ISessionManager, and the conversation id and page come from the map-based Params.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ConversationMessagesData
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * One page of a conversation's messages, grouped by day.
 */
class LoadConversationMessages(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ConversationMessagesData>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ConversationMessagesData> =
        sessionManager.getCurrentInstitute().flatMap {
            // page_number is a literal key and defaults to 1 when it is absent or not an Int. A
            // missing conversation id makes !! throw inside flatMap, where RxJava turns it into an
            // error of the returned Single.
            messagingDataSource.loadConversationMessages(
                it.id,
                (params.map[PARAM_CONV_ID] as? String)!!,
                params.map["page_number"] as? Int ?: 1
            )
        }

    companion object {
        const val PARAM_CONV_ID = "conversation_id"
    }
}
