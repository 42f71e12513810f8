/*
 * Exposes account settings to the domain layer as an AccountSettingsDataSource that forwards every
 * call to the remote source. Each method returns the remote Single unchanged and adds no caching
 * or fallback.
 */
package eu.soldebex.data.accountsettings

import com.soldebex.domain.accountsettings.data.AccountSettingsDataSource
import com.soldebex.domain.base.BaseRepository
import com.soldebex.domain.entities.NotificationEditRequestModel
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.entities.User

import io.reactivex.Single

class AccountSettingsRepository(
    private val remoteDataSource: AccountSettingsDataSource,
    private val localDataSource: AccountSettingsDataSource
) : BaseRepository(), AccountSettingsDataSource {


    /**
     * Emissions and errors come straight from the remote source, so the handling applied there
     * through callSingle is the only handling these calls get.
     */
    override fun loadNotificationSettings(): Single<ProfileNotificationsSettingsModel> {
        return remoteDataSource.loadNotificationSettings()
    }

    override fun editNotificationSettings(settings: NotificationEditRequestModel): Single<String> {
        return remoteDataSource.editNotificationSettings(settings)
    }

    override fun getUserInfo(userId: String): Single<User> {
        return remoteDataSource.getUserInfo(userId)
    }

    override fun editUserInfo(userId: String, user: User): Single<String> {
        return remoteDataSource.editUserInfo(userId, user)
    }


}
