/*
 * Fetches fresh user details from the data source for whoever the session manager reports as
 * logged in.
 */
package com.soldebex.domain.accountsettings

import com.soldebex.domain.accountsettings.data.AccountSettingsDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CallLoadUserInfo(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val accountSettingsDataSource: AccountSettingsDataSource
) :
    BaseSingleUseCase<User>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<User> {
        // No params are read; the id comes from the session's user, and if loggedInUser fails the
        // error passes through and getUserInfo is never called.
        return sessionManager.loggedInUser.flatMap {
            accountSettingsDataSource.getUserInfo(it.id)
        }
    }
}
