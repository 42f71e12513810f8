/*
 * Maps an update-conversation failure to a replacement Single that fails in every branch. HTTP
 * codes 420 to 422 become a CustomException with the server's message, and anything else is
 * re-emitted as received.
 */
package eu.soldebex.data.messaging

import com.google.gson.Gson
import com.soldebex.domain.entities.BaseErrorResponse
import com.soldebex.domain.entities.BaseResult
import eu.soldebex.core.domain.exceptions.CustomException
import io.reactivex.Single
import io.reactivex.SingleSource
import kotlin.jvm.functions.Function1
import retrofit2.HttpException

internal object UpdateConversationDataErrorMapper : Function1<Throwable, SingleSource<out BaseResult>> {
    override fun invoke(it: Throwable): SingleSource<out BaseResult> {
        return when (it) {
            is HttpException -> {
                val errorCode = it.code()
                // The error body is read and parsed before the code is checked. An unreadable or
                // non-JSON body gives null, and a null message then falls back to an empty string.
                val errorResponse = runCatching {
                    Gson().fromJson(it.response()?.errorBody()?.string(), BaseErrorResponse::class.java)
                }.getOrNull()
                when (errorCode) {
                    // For example, a 421 with a parseable body keeps code 421 in the
                    // CustomException, while a 404 or an IOException reaches the caller unchanged.
                    420, 421, 422 -> {
                        Single.error(
                            CustomException(
                                code = errorCode,
                                message = errorResponse?.message ?: ""
                            )
                        )
                    }
                    else -> Single.error(it)
                }

            }
            else -> {
                Single.error(it)
            }
        }
    }
}
