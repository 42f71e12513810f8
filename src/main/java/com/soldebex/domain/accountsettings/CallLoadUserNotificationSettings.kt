/*
 * Fetches notification settings from AccountSettingsDataSource as a one-shot Single. The base use
 * case subscribes on the thread executor's scheduler and delivers the result on the post thread
 * executor's scheduler.
 */
package com.soldebex.domain.accountsettings

import com.soldebex.domain.accountsettings.data.AccountSettingsDataSource
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CallLoadUserNotificationSettings(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val accountSettingsDataSource: AccountSettingsDataSource
) : BaseSingleUseCase<ProfileNotificationsSettingsModel>(threadExecutor, postThreadExecutor) {
    /**
     * The params are ignored, so getSingle() with its default empty Params is enough.
     */
    override fun buildUseCaseSingle(params: Params): Single<ProfileNotificationsSettingsModel> =
        accountSettingsDataSource.loadNotificationSettings()
}
