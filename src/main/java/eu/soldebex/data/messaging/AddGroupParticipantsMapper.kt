/*
 * Reduces the reply to adding group participants to a BaseResult holding only the server's
 * message.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single
import io.reactivex.SingleSource

internal object AddGroupParticipantsMapper {

    operator fun invoke(response: BaseResponse<Any>): SingleSource<out BaseResult> {
        // fromCallable builds the result on subscription; a null message becomes an empty string.
        return Single.fromCallable { BaseResult(response.message ?: "") }
    }
}
