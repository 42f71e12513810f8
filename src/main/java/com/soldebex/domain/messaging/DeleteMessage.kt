/*
 * Deletes one message, reading its id from the map-based Params.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteMessage(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    /**
     * A missing or non-String id throws NullPointerException through !! before any Single exists.
     */
    override fun buildUseCaseSingle(params: Params): Single<BaseResult> =
        messagingDataSource.deleteMessage((params.map[PARAM_MESSAGE_ID] as? String)!!)

    companion object {
        // Callers must put the message id under this key as a String.
        const val PARAM_MESSAGE_ID = "message_id"
    }
}
