/*
 * Provides a second implementation of AccountSettingsDataSource, matching the type that
 * AccountSettingsRepository takes for its localDataSource parameter alongside the remote one.
 */
package eu.soldebex.data.accountsettings

import com.soldebex.domain.accountsettings.data.AccountSettingsDataSource
import com.soldebex.domain.entities.NotificationEditRequestModel
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.entities.User

import io.reactivex.Single

/**
 * Holds no state and takes no constructor arguments.
 */
class AccountSettingsLocalDataSource : AccountSettingsDataSource {
    override fun loadNotificationSettings(): Single<ProfileNotificationsSettingsModel> {
        TODO("not implemented")
    }

    override fun editNotificationSettings(settings: NotificationEditRequestModel): Single<String> {
        TODO("not implemented")
    }

    override fun getUserInfo(userId: String): Single<User> {
        TODO("not implemented")
    }

    override fun editUserInfo(userId: String, user: User): Single<String> {
        TODO("not implemented")
    }


}
