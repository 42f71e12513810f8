/*
 * Fetches and updates the user profile and notification settings over AccountSettingsApi,
 * converting between remote and domain models with injected mappers. Outgoing domain models are
 * mapped to request bodies before the request is made. Responses are unwrapped from BaseResponse
 * inside flatMap, and missing data or messages fall back to defaults. Every chain passes through
 * callSingle from BaseRemoteDataSource before it is returned.
 */
package eu.soldebex.data.accountsettings

import com.soldebex.domain.accountsettings.data.AccountSettingsDataSource
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.NotificationEditRequestModel
import com.soldebex.domain.entities.ProfileNotificationsSettingsModel
import com.soldebex.domain.entities.User

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.EditUserProfileRemoteRequest
import eu.soldebex.data.entities.NotificationSettingsEditRequest
import eu.soldebex.data.entities.ProfileNotificationSettingsModelRemote
import eu.soldebex.data.entities.UserModelResponse

import io.reactivex.Single

class AccountSettingsRemoteDataSource(
    private val accountSettingsApi: AccountSettingsApi,
    private val modelMapper: ModelMapper<UserModelResponse, User>,
    private val notificationSettingsModelMapper: ModelMapper<ProfileNotificationSettingsModelRemote, ProfileNotificationsSettingsModel>,
    private val notificationSettingsEditMapper: ModelMapper<NotificationEditRequestModel, NotificationSettingsEditRequest>,
    private val editProfileMapper: ModelMapper<User, EditUserProfileRemoteRequest>
) : BaseRemoteDataSource(), AccountSettingsDataSource {


    override fun getUserInfo(userId: String): Single<User> {
        val user = accountSettingsApi.getUserInfo()
            .flatMap {
                // A response whose data is null yields an empty User() instead of an error, so
                // subscribers cannot tell a missing profile from an empty one.
                Single.just(it.data?.mapFromWith(modelMapper) ?: User())
            }
        return callSingle(user)
    }

    override fun editUserInfo(userId: String, user: User): Single<String> {
        // The mapping runs when editUserInfo is called, not on subscription, so an exception from
        // the mapper reaches the caller directly instead of being emitted as a Single error.
        val request = user.mapFromWith(editProfileMapper)
        val edit = accountSettingsApi.editUserInfo(request)
            .flatMap {
                // Only the server's message is kept; a null message becomes an empty string.
                Single.just(it.message ?: "")
            }
        return callSingle(edit)
    }

    override fun loadNotificationSettings(): Single<ProfileNotificationsSettingsModel> {
        val settings = accountSettingsApi.loadNotificationSettings()
            .flatMap {
                val mapped = it.data?.mapFromWith(notificationSettingsModelMapper)
                Single.just(mapped ?: ProfileNotificationsSettingsModel())
            }
        return callSingle(settings)
    }

    override fun editNotificationSettings(settings: NotificationEditRequestModel): Single<String> {
        val mappedSettings = settings.mapFromWith(notificationSettingsEditMapper)
        val response = accountSettingsApi.editNotificationSettings(mappedSettings)
            .flatMap {
                Single.just(it.message ?: "")
            }
        return callSingle(response)
    }
}
