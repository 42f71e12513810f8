/*
 * Reduces the reply to deleting a message to a BaseResult holding only its message.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single
import io.reactivex.SingleSource

internal object DeleteMessageMapper {

    operator fun invoke(response: BaseResponse<Any>): SingleSource<out BaseResult> {
        // Single.just builds the result when invoke runs, not on subscription; null becomes empty.
        return Single.just(BaseResult.Builder().message(response.message ?: "").build())
    }
}
