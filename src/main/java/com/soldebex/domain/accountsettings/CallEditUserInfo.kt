/*
 * Saves edited profile data for the logged-in user, then reloads the session's copy of that user
 * before emitting the data source's String result.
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

class CallEditUserInfo(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val accountSettingsDataSource: AccountSettingsDataSource,
    private val sessionManager: ISessionManager
) :
    BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<String> {
        return sessionManager.loggedInUser.flatMap {
            accountSettingsDataSource.editUserInfo(
                it.id,
                params["user"] as User
            ).doOnSuccess {
                // blockingAwait makes the refresh finish before the String reaches subscribers; if
                // the refresh fails, the exception thrown here turns the Single into an error.
                sessionManager.refreshUserInfo().blockingAwait()
            }
        }
    }
}
