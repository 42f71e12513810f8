package eu.soldebex.data.accountsettings.changePassword

import com.soldebex.domain.accountsettings.changePassword.ChangePasswordDataSource
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChangePassword

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ChangePasswordRemote

import io.reactivex.Single

class ChangePasswordRemoteDataSource(
    private val changePasswordApi: ChangePasswordApi,
    private val modelMapper: ModelMapper<ChangePasswordRemote, ChangePassword>
) : BaseRemoteDataSource(), ChangePasswordDataSource {

    override fun changePassword(changePassword: ChangePassword): Single<String> {
        // The domain model is mapped to the request body via the mapper's mapTo direction. A
        // missing message in the response becomes an empty string, so subscribers never receive
        // null.
        return changePasswordApi.changePassword(mapToWith(changePassword, modelMapper))
            .flatMap { t ->
                Single.just(t.message ?: "")
            }.callSingle()
    }
}
