/*
 * Builds the password-change request body from the domain ChangePassword by copying the current,
 * new and confirmation passwords field for field, the mapTo direction that
 * ChangePasswordRemoteDataSource reaches through mapToWith.
 */
package eu.soldebex.data.accountsettings.changePassword

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChangePassword

import eu.soldebex.data.entities.ChangePasswordRemote

class ChangePasswordRemoteModelMapper : ModelMapper<ChangePasswordRemote, ChangePassword> {
    override fun mapFrom(from: ChangePasswordRemote): ChangePassword {
        TODO("not implemented")
    }

    /**
     * Values are copied exactly as given, with no trimming and no check that the new and
     * confirmation passwords match.
     */
    override fun mapTo(to: ChangePassword): ChangePasswordRemote {
        return ChangePasswordRemote(
            current_password = to.current_password,
            new_password = to.new_password,
            confirm_password = to.confirm_password
        )
    }
}
