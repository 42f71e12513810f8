/*
 * Counts unread messages for the institute that ISessionManager reports as current.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * The number of unread messages in the current institute.
 */
class LoadUnreadMessagesCount(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<Int>(threadExecutor, postThreadExecutor) {

    /**
     * params are ignored. The institute id comes from the session, and a failure to resolve it
     * fails the count.
     */
    override fun buildUseCaseSingle(params: Params): Single<Int> =
        sessionManager.getCurrentInstitute().flatMap { messagingDataSource.loadUnreadMessages(it.id) }
}
