package eu.soldebex.data.holiday

import com.google.gson.Gson
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ValidationErrorsResponse
import com.soldebex.domain.entities.exceptions.ValidationErrorsException

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single

import retrofit2.HttpException

// What HolidaysRemoteDataSource makes of the server's answers; a missing message becomes "".

internal fun addHolidayResponse(response: BaseResponse<Any>): Single<BaseResult> =
    Single.just(BaseResult.Builder().message(response.message.orEmpty()).build())

internal fun editHolidayResponse(response: BaseResponse<Any>): Single<BaseResult> = addHolidayResponse(response)

internal fun deleteHolidayResponse(response: BaseResponse<Any>): Single<BaseResult> = addHolidayResponse(response)

internal fun replyToHolidayResponse(response: BaseResponse<Any>): Single<String> = Single.just(response.message.orEmpty())

internal fun replyChildrenResponse(response: BaseResponse<Any>): Single<String> = replyToHolidayResponse(response)

internal fun editReplyResponse(response: BaseResponse<Any>): Single<String> = replyToHolidayResponse(response)

/**
 * A save the server refused with 400 is handed to addHolidayFailure; any other failure gets the
 * default mapping.
 */
internal fun addHolidaySuccess(throwable: Throwable): Boolean = throwable is HttpException && throwable.code() == 400

/**
 * The 400 body lists the rejected fields, which reach the form as a ValidationErrorsException.
 */
internal fun addHolidayFailure(throwable: Throwable): Single<BaseResult> {
    val body = (throwable as HttpException).response()?.errorBody()?.string()
    val errors = Gson().fromJson(body, ValidationErrorsResponse::class.java)
    return Single.error(ValidationErrorsException(errors?.message.orEmpty(), errors?.data.orEmpty()))
}

internal fun editHolidaySuccess(throwable: Throwable): Boolean = addHolidaySuccess(throwable)

internal fun editHolidayFailure(throwable: Throwable): Single<BaseResult> = addHolidayFailure(throwable)
