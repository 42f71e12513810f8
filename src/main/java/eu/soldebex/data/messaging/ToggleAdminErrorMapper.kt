/*
 * Turns a failure into a Single that always fails. HTTP errors with codes 420, 421 or 422 become a
 * CustomException carrying the server's message, and every other error passes through unchanged.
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

internal object ToggleAdminErrorMapper : Function1<Throwable, SingleSource<out BaseResult>> {
    override fun invoke(it: Throwable): SingleSource<out BaseResult> {
        return when (it) {
            is HttpException -> {
                val errorCode = it.code()
                // runCatching turns a parse failure or a missing body into null, so a malformed
                // body never hides the HTTP error.
                val errorResponse = runCatching {
                    Gson().fromJson(it.response()?.errorBody()?.string(), BaseErrorResponse::class.java)
                }.getOrNull()
                when (errorCode) {
                    // For example, a 422 whose body has the message "Name taken" yields
                    // CustomException(422, "Name taken"), while a 500 re-emits the original
                    // HttpException.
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
