/*
 * Marks a conversation as seen by taking its ID from the generic params map and returning the
 * messaging data source's Single for that request.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class MarkConversationAsSeen
                                      (threadExecutor: ThreadExecutor,
                                       postThreadExecutor: PostThreadExecutor,
                                       private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor,postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // The ID must be stored under PARAM_CONV_ID as a String. Otherwise the safe cast yields
        // null and !! throws as soon as the use case builds its Single, before any request is
        // made.
        val conversationId = (params.map[PARAM_CONV_ID] as? String)!!
        return messagingDataSource.markConversationAsSeen(conversationId)
    }

    companion object {
        const val PARAM_CONV_ID = "conversation_id"
    }

}
