/*
 * Fetches notifications, their unseen count and read-state changes from the server through
 * NotificationsApi. Each network call is passed through the base class helpers callSingle or
 * callCompletable. Responses are mapped inside Single.fromCallable, so an exception thrown by a
 * mapper comes out as an error of the returned Single rather than being thrown to the caller.
 */
package eu.soldebex.data.notifications

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationItemModel
import com.soldebex.domain.notifications.NotificationsDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.NotificationItemResponse
import eu.soldebex.data.entities.UnseenNotificationsCount
import io.reactivex.Completable
import io.reactivex.Single

internal class NotificationsRemoteDataSource(
    private val notificationsApi: NotificationsApi,
    private val remoteNotificationsItemModelMapper:
    ModelMapper<NotificationItemResponse, List<NotificationItemModel>>
) : BaseRemoteDataSource(),
    NotificationsDataSource {

    override fun loadNotifications(
        institutionId: String,
        page: Int
    ): Single<List<NotificationItemModel>> {
        // The injected mapper turns a whole response into the list, so one network call yields one
        // page of notifications.
        return notificationsApi.loadNotifications(institutionId, page).flatMap {
            Single.fromCallable {
                remoteNotificationsItemModelMapper.mapFrom(it)
            }
        }.let {
            callSingle(it)
        }
    }

    override fun loadNotificationsUnseenCount(institutionId: String): Single<Int> {
        // A response with no data is treated as a default UnseenNotificationsCount, so the count
        // then comes from that object's count field.
        return notificationsApi.loadNotificationsUnseenCount(institutionId).flatMap {
            Single.fromCallable {
                mapNotificationCount(it.data ?: UnseenNotificationsCount())
            }
        }.let {
            callSingle(it)
        }
    }

    override fun changeNotificationsToRead(notificationId: String): Completable {
        // The server call is passed through callCompletable without any mapping.
        return notificationsApi.changeNotificationsToRead(notificationId)
            .let { callCompletable(it) }
    }

    override fun saveNotifications(
        institutionId: String,
        notificationItemModels: List<NotificationItemModel>
    ): Completable {
        TODO("not implemented")
    }

    /**
     * The count arrives as a string. "7" gives 7, while null or non-numeric text such as "7a"
     * gives 0 instead of an error.
     */
    fun mapNotificationCount(countModel: UnseenNotificationsCount): Int =
        countModel.count?.toIntOrNull() ?: 0

}
