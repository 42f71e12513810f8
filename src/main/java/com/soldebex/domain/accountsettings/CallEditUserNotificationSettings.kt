/*
 * Sends edited notification settings to the data source and, once they are saved, starts a user
 * refresh without waiting for it.
 */
package com.soldebex.domain.accountsettings

import com.soldebex.domain.accountsettings.data.AccountSettingsDataSource
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.NotificationEditRequestModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CallEditUserNotificationSettings(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val accountSettingsDataSource: AccountSettingsDataSource,
    private val callRefreshUser: BaseSingleUseCase<User>
) :
    BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<String> {
        // The params entry under "notification_settings_list" must be a
        // NotificationEditRequestModel or the cast throws; the refresh below ignores its own
        // result and errors, so the String is emitted even if the refresh fails.
        return accountSettingsDataSource.editNotificationSettings(params["notification_settings_list"] as NotificationEditRequestModel).doOnSuccess {
            //refresh user
            callRefreshUser.getSingle().subscribe({}, {})
        }
    }
}
