/*
 * Contract for the local notification store, where saving and loading are keyed by institution id.
 */
package eu.soldebex.data.notifications

import com.soldebex.domain.entities.NotificationItemModel

import io.reactivex.Completable
import io.reactivex.Single

interface NotificationsDao {

    fun saveNotification(institutionId: String, notifications: List<NotificationItemModel>): Completable

    fun loadNotifications(institutionId: String): Single<List<NotificationItemModel>>

    /**
     * Takes no institution id, unlike saving and loading.
     */
    fun deleteAll(): Completable
}
