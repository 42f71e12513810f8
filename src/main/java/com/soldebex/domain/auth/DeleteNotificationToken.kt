/*
 * Deletes the notification token for the current user. It reads the current user, then the stored
 * notification token, and passes both to AuthDataSource.deleteNotificationToken.
 */
package com.soldebex.domain.auth

import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Completable

internal class DeleteNotificationToken(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val authDataSource: AuthDataSource
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    /**
     * Params are unused; the lookups run one after the other, and if either fails the Completable
     * ends with that error before any delete call.
     */
    override fun buildUseCaseCompletable(params: Params) = authDataSource.currentUser.flatMapCompletable { user ->
        authDataSource.notificationToken.flatMapCompletable { token ->
            authDataSource.deleteNotificationToken(token, user.id)
        }
    }
}
