/*
 * Loads one page of notification items for an institution and, when that page has any items,
 * publishes a notification count of zero through the state publisher. buildUseCaseSingle reads the
 * institution id and page number from the params map, and the base class receives both executors.
 */
package com.soldebex.domain.notifications

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.NotificationItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadNotifications(threadExecutor: ThreadExecutor,
                        postThreadExecutor: PostThreadExecutor,
                        private val notificationsDataSource: NotificationsDataSource,
                        private val notificationStatePublisher: INotificationStatePublisher)
    : BaseSingleUseCase<List<NotificationItemModel>>(threadExecutor, postThreadExecutor) {

    companion object {
        const val PARAM_INST_ID = "institution_id"
        const val PARAM_PAGE = "page"
    }

    override fun buildUseCaseSingle(params: Params): Single<List<NotificationItemModel>> {
        // A missing or non-String value makes the safe cast yield null, and the hard cast then
        // throws, so the Single is never built.
        val institutionId = params.map[PARAM_INST_ID] as? String as String
        val page = params.map[PARAM_PAGE] as? Int as Int

        // The count is reset before the list reaches subscribers, and an error from the data
        // source skips the reset entirely.
        return notificationsDataSource.loadNotifications(institutionId, page)
                .doOnSuccess {
                    // a non-empty result resets the notification count
                    if (it.isNotEmpty()) {
                        notificationStatePublisher.notifyNotificationCountUpdated(0)
                    }
                }
    }
}
