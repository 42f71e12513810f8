/*
 * Reduces the reply to marking conversations delivered to a new BaseResult built from its message.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single
import io.reactivex.SingleSource

internal object MarkUserConversationsAsDeliveredMapper {

    operator fun invoke(response: BaseResponse<BaseResult>): SingleSource<out BaseResult> {
        // The nested BaseResult payload is ignored; a null outer message becomes empty.
        return Single.fromCallable { BaseResult(response.message ?: "") }
    }
}
