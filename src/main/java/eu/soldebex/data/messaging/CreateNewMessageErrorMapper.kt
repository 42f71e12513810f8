/*
 * Maps a failure while creating a new message into the error emitted in place of the expected
 * conversation list: HTTP 420 and 421 become a NotAuthenticatedException carrying the server's
 * message, while every other throwable, HTTP or not, is passed on unchanged.
 */
package eu.soldebex.data.messaging

import com.google.gson.Gson
import com.soldebex.domain.entities.BaseErrorResponse
import com.soldebex.domain.entities.Conversation

import eu.soldebex.core.domain.exceptions.NotAuthenticatedException

import io.reactivex.Single
import io.reactivex.SingleSource

import retrofit2.HttpException

internal object CreateNewMessageErrorMapper {

    operator fun invoke(throwable: Throwable): SingleSource<out List<Conversation>> {
        if (throwable is HttpException) {
            val code = throwable.code()
            // runCatching turns a body that cannot be read or parsed into a null message, not a
            // new error.
            val message = runCatching {
                Gson()
                    .fromJson(throwable.response()?.errorBody()?.string(), BaseErrorResponse::class.java)
            }.getOrNull()
            // Server-specific status codes signal a failed authentication
            return when (code) {
                420,
                421 -> {
                    // A null or message-less body yields an empty message string.
                    Single.error(NotAuthenticatedException(message = message?.message ?: ""))
                }
                else -> Single.error(throwable)
            }
        }
        return Single.error(throwable)
    }
}
