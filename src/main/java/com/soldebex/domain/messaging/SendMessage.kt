/*
 * Sends one message built as a SendMessageRequest, taken from the map-based Params.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.SendMessageRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class SendMessage(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<Message>(threadExecutor, postThreadExecutor) {

    /**
     * The request must be stored as a SendMessageRequest, or !! throws NullPointerException while
     * the Single is built.
     */
    override fun buildUseCaseSingle(params: Params): Single<Message> =
        messagingDataSource.sendMessage((params.map[PARAM_SEND_MESSAGE] as? SendMessageRequest)!!)

    companion object {
        // Callers must put a SendMessageRequest under this key.
        const val PARAM_SEND_MESSAGE = "send_message"
    }
}
