/*
 * Exits a conversation by reading its ID from the generic params map and returning the messaging
 * data source's Single for that request unchanged.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ExitConversation
(threadExecutor: ThreadExecutor,
 postThreadExecutor: PostThreadExecutor,
 private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor,postThreadExecutor){
    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // The value under PARAM_CONV_ID must be a String. A missing key or another type makes the
        // cast yield null, and !! then throws while the Single is being built.
        return  messagingDataSource.exitConversation((params.map[PARAM_CONV_ID] as? String)!!)
    }

    companion object {
        const val PARAM_CONV_ID = "conversation_id"
    }

}
