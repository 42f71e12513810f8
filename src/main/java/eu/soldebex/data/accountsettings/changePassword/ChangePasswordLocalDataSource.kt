/*
 * Provides a local ChangePasswordDataSource, the counterpart of the remote source, whose
 * changePassword answers with a Single holding a message string.
 */
package eu.soldebex.data.accountsettings.changePassword

import com.soldebex.domain.accountsettings.changePassword.ChangePasswordDataSource
import com.soldebex.domain.entities.ChangePassword

import io.reactivex.Single

class ChangePasswordLocalDataSource : ChangePasswordDataSource {
    override fun changePassword(changePassword: ChangePassword): Single<String> {
        TODO("not implemented")
    }
}
