/*
 * Maps a failure while removing a group participant: HTTP 420, 421 and 422 become a
 * CustomException with the code and the server's message, and any other throwable is emitted
 * unchanged.
 */
package eu.soldebex.data.messaging

import com.google.gson.Gson
import com.soldebex.domain.entities.BaseErrorResponse
import com.soldebex.domain.entities.BaseResult

import eu.soldebex.core.domain.exceptions.CustomException

import io.reactivex.Single
import io.reactivex.SingleSource

import retrofit2.HttpException

internal object RemoveGroupParticipantErrorMapper {

    operator fun invoke(throwable: Throwable): SingleSource<out BaseResult> {
        if (throwable is HttpException) {
            val code = throwable.code()
            // Parsed before the code check, but runCatching makes an unreadable or unparsable body
            // give null instead of throwing.
            val message = runCatching {
                Gson().fromJson(throwable.response()?.errorBody()?.string(), BaseErrorResponse::class.java)
            }.getOrNull()
            // Server-specific status codes are turned into a CustomException carrying the server message
            return when (code) {
                420,
                421,
                422 -> {
                    // A missing body or message leaves the exception with an empty string.
                    Single.error(CustomException(code = code, message = message?.message ?: ""))
                }
                else -> Single.error(throwable)
            }
        }
        // Failures that are not HTTP responses pass through as they are.
        return Single.error(throwable)
    }
}
