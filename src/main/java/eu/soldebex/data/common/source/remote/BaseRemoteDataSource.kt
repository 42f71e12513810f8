package eu.soldebex.data.common.source.remote

import com.google.gson.Gson
import com.soldebex.domain.entities.BaseErrorResponse
import com.soldebex.domain.entities.exceptions.ConnectionTimeoutException
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.soldebex.domain.entities.exceptions.NoInternetConnectionException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException

import eu.soldebex.core.domain.exceptions.NotAuthenticatedException

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Every remote call of a data source goes through callSingle or callCompletable. A failure that
 * shouldCallAgain picks goes to onFail untouched, so a data source can read the status and body
 * of the HttpException itself (400, 409, 413, 420-422). Any other failure is mapped: 401 (the
 * token was refused and could not be refreshed) to NotAuthenticatedException, which logs the user
 * out, 403 to NotAuthorizedException, 404 to ItemNotFoundException, a timeout to
 * ConnectionTimeoutException and any other I/O failure to NoInternetConnectionException; other
 * statuses stay an HttpException, which a caller's own status handling after callSingle still reads,
 * carrying the "message" of the JSON error body when it has one.
 */
abstract class BaseRemoteDataSource {

    // Without defaults on the form below, so that subclasses may call super.callSingle(single).
    protected fun <T> callSingle(single: Single<T>): Single<T> = callSingle(single, { false }, { Single.error(it) })

    protected fun <T> callSingle(
        single: Single<T>,
        shouldCallAgain: (Throwable) -> Boolean,
        onFail: (Throwable) -> SingleSource<out T>
    ): Single<T> = single.onErrorResumeNext { error: Throwable ->
        if (shouldCallAgain(error)) onFail(error) else Single.error(error.toDomainError())
    }

    @JvmName("callSingleHandling")
    protected fun <T> Single<T>.callSingle(
        handleError: (Throwable) -> Boolean = { false },
        transform: (Throwable) -> SingleSource<out T> = { Single.error(it) }
    ): Single<T> = callSingle(this, handleError, transform)

    // Narrower than the form above, so a call passing two functions by position picks this one.
    @JvmName("callSingleMapping")
    protected fun <T> Single<T>.callSingle(
        errorMapping: (Throwable) -> Boolean,
        errorToSingle: (Throwable) -> Single<T>
    ): Single<T> = callSingle(this, errorMapping, errorToSingle)

    protected fun callCompletable(
        completable: Completable,
        shouldCallAgain: (Throwable) -> Boolean = { false },
        onFail: (Throwable) -> Completable = { Completable.error(it) }
    ): Completable = completable.onErrorResumeNext { error: Throwable ->
        if (shouldCallAgain(error)) onFail(error) else Completable.error(error.toDomainError())
    }

    protected fun Completable.callCompletable(): Completable = callCompletable(this)

    private fun Throwable.toDomainError(): Throwable = when (this) {
        is HttpException -> when (code()) {
            401 -> NotAuthenticatedException(errorMessage())
            403 -> NotAuthorizedException()
            404 -> ItemNotFoundException()
            else -> errorMessage().takeIf { it.isNotBlank() }?.let { ServerMessageHttpException(this, it) } ?: this
        }
        is SocketTimeoutException -> ConnectionTimeoutException()
        is IOException -> NoInternetConnectionException()
        else -> this
    }

    // The "message" of the JSON error body, "" when the body is missing or not JSON; the body stays readable.
    private fun HttpException.errorMessage(): String = try {
        val body = response()?.errorBody()?.source()?.run { request(Long.MAX_VALUE); buffer.clone().readUtf8() }
        Gson().fromJson(body, BaseErrorResponse::class.java)?.message.orEmpty()
    } catch (e: Exception) {
        ""
    }

    private class ServerMessageHttpException(error: HttpException, override val message: String) : HttpException(error.response()!!)
}
