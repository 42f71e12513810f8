/*
 * Serves notifications from the local Realm-backed store through NotificationsDao, implementing
 * the same data source contract as the remote source. Loading and saving are delegated straight to
 * the DAO and are scoped by institution id.
 */
package eu.soldebex.data.notifications

import com.soldebex.domain.entities.NotificationItemModel
import com.soldebex.domain.notifications.NotificationsDataSource
import io.reactivex.Completable
import io.reactivex.Single

internal class NotificationsLocalDataSource(
    private val notificationsDao: NotificationsDao
) : NotificationsDataSource {

    /**
     * The page argument is not passed on, so every stored notification for the institution is
     * returned in one list.
     */
    override fun loadNotifications(institutionId: String, page: Int): Single<List<NotificationItemModel>> {
        return notificationsDao.loadNotifications(institutionId)
    }

    override fun loadNotificationsUnseenCount(institutionId: String): Single<Int> {
        TODO("not implemented")
    }

    override fun changeNotificationsToRead(notificationId: String): Completable {
        TODO("not implemented")
    }

    /**
     * The DAO stamps each notification with the institution id, which is what loadNotifications
     * later filters on.
     */
    override fun saveNotifications(
        institutionId: String,
        notificationItemModels: List<NotificationItemModel>
    ): Completable = notificationsDao.saveNotification(institutionId, notificationItemModels)

}
