/*
 * Completable use case that reads the id stored under "notifications_id" in Params and passes it
 * to NotificationsDataSource.changeNotificationsToRead, running on the given executors through
 * BaseCompletableUseCase.
 */
package eu.soldebex.android.app.notifications.usecases

import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.notifications.NotificationsDataSource

import io.reactivex.Completable

/**
 * Marks the notification "notifications_id" as read.
 */
class ChangeNotificationsToRead(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val notificationsDataSource: NotificationsDataSource
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    /**
     * A missing or null id becomes an empty string and is still sent to the data source.
     */
    override fun buildUseCaseCompletable(params: Params): Completable =
        notificationsDataSource.changeNotificationsToRead(params.getAs<String?>("notifications_id").orEmpty())
}
