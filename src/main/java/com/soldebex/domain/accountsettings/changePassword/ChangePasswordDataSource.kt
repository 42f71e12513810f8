/*
 * Performs a password change and emits a String result in one Single.
 */
package com.soldebex.domain.accountsettings.changePassword

import com.soldebex.domain.entities.ChangePassword
import io.reactivex.Single

interface ChangePasswordDataSource {
    fun changePassword(changePassword: ChangePassword): Single<String>
}
