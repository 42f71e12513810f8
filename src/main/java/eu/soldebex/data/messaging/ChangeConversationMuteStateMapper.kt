/*
 * Reduces the reply to a mute change to a BaseResult with only its message.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ConversationDetailsResponse

import io.reactivex.Single
import io.reactivex.SingleSource

internal object ChangeConversationMuteStateMapper {

    operator fun invoke(response: BaseResponse<ConversationDetailsResponse>): SingleSource<out BaseResult> {
        // The returned conversation details are dropped; a null message becomes an empty string.
        return Single.fromCallable { BaseResult(response.message ?: "") }
    }
}
