/*
 * Declares how notifications are loaded by page, counted as unseen, marked read and saved. Each
 * call is scoped by institution id, except marking read, which takes only a notification id.
 */
package com.soldebex.domain.notifications

import com.soldebex.domain.entities.NotificationItemModel
import io.reactivex.Completable
import io.reactivex.Single

interface NotificationsDataSource {

    fun loadNotifications(institutionId: String, page: Int): Single<List<NotificationItemModel>>

    fun loadNotificationsUnseenCount(institutionId: String): Single<Int>

    fun changeNotificationsToRead(notificationId: String): Completable

    fun saveNotifications(institutionId: String, notificationItemModels: List<NotificationItemModel>): Completable
}
