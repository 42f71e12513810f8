/*
 * Loads one page of children recipients for the current institute, optionally narrowed by a
 * keyword. It reads the institute from the session and passes its id, the page and the keyword to
 * the data source. An error from either step reaches the subscriber.
 */
package com.soldebex.domain.messaging.new_message.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.messaging.MessagingDataSource
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import com.soldebex.domain.messaging.new_message.params.LoadMessagingChildrenRecipientsV2Params

import io.reactivex.Single

class LoadMessagingChildrenRecipientsV2UseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val messagingDataSource: MessagingDataSource
): BaseSingleUseCase<PagedList<MessagingClassRecipientModel>, LoadMessagingChildrenRecipientsV2Params>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(params: LoadMessagingChildrenRecipientsV2Params?): Single<PagedList<MessagingClassRecipientModel>> {
        val currentInstitute = sessionManager.currentInstitute
        // The data-source Single is created per emitted institute. Null params fall back to page 1
        // and a null keyword.
        return currentInstitute.flatMap {
            messagingDataSource.loadMessagingChildrenRecipientsV2(
                it.id,
                params?.page ?: 1,
                params?.keyword
            )
        }
    }
}
