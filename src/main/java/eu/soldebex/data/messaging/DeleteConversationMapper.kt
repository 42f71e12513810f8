/*
 * Reduces the reply to deleting a conversation to a BaseResult holding only its message.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single
import io.reactivex.SingleSource

internal object DeleteConversationMapper {

    operator fun invoke(response: BaseResponse<List<String>>): SingleSource<out BaseResult> {
        // The list payload is ignored; a null message becomes an empty string.
        return Single.fromCallable { BaseResult(response.message ?: "") }
    }
}
