/*
 * Sends a conversation's mute state, read from the map-based Params, to MessagingDataSource.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ChangeConversationMuteState(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    /**
     * The conversation id is required, and a missing or non-String id throws through !!. The mute
     * flag falls back to false when it is absent or not a Boolean.
     */
    override fun buildUseCaseSingle(params: Params): Single<BaseResult> =
        messagingDataSource.changeConversationMuteState(
            (params.map[PARAM_CONV_ID] as? String)!!,
            params.map[PARAM_IS_MUTE] as? Boolean ?: false
        )

    companion object {
        const val PARAM_CONV_ID = "conversation_id"
        // Optional key, and an unset value is sent as false.
        const val PARAM_IS_MUTE = "is_conversation_mute"
    }
}
