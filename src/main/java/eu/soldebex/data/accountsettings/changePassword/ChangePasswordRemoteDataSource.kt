package eu.soldebex.data.accountsettings.changePassword

import com.soldebex.domain.accountsettings.changePassword.ChangePasswordDataSource
import com.google.gson.Gson
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChangePassword
import com.soldebex.domain.entities.ValidationErrorsResponse
import com.soldebex.domain.entities.exceptions.ValidationErrorsException

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ChangePasswordRemote

import io.reactivex.Single

import retrofit2.HttpException

class ChangePasswordRemoteDataSource(
    private val changePasswordApi: ChangePasswordApi,
    private val modelMapper: ModelMapper<ChangePasswordRemote, ChangePassword>
) : BaseRemoteDataSource(), ChangePasswordDataSource {

    override fun changePassword(changePassword: ChangePassword): Single<String> {
        // The domain model is mapped to the request body via the mapper's mapTo direction. A
        // missing message in the response becomes an empty string, so subscribers never receive
        // null. A 400 lists the rejected fields, which reach the form as a ValidationErrorsException.
        return changePasswordApi.changePassword(mapToWith(changePassword, modelMapper))
            .flatMap { t ->
                Single.just(t.message ?: "")
            }.callSingle({ it is HttpException && it.code() == 400 }) { error ->
                val body = (error as HttpException).response()?.errorBody()?.string()
                val errors = Gson().fromJson(body, ValidationErrorsResponse::class.java)
                Single.error(ValidationErrorsException(errors?.message.orEmpty(), errors?.data.orEmpty()))
            }
    }
}
