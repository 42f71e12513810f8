/*
 * Deletes one conversation by id. The id is read from the untyped Params map under PARAM_CONV_ID
 * and handed to the messaging data source, whose result is returned.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteConversation(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // If the value is missing or is not a String, the safe cast gives null and the !! throws
        // while the Single is being built, before any request starts.
        return messagingDataSource.deleteConversation((params.map[PARAM_CONV_ID] as? String)!!)
    }

    companion object {
        const val PARAM_CONV_ID = "conversation_id"
    }
}
