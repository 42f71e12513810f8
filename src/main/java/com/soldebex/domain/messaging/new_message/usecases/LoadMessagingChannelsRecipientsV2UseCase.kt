/*
 * Loads one page of channel recipients for the current institute, filtered by an optional keyword.
 * The institute is read from the session first, and its id is then passed to the data source, so a
 * failure in either step fails the returned Single.
 */
package com.soldebex.domain.messaging.new_message.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.messaging.MessagingDataSource
import com.soldebex.domain.messaging.new_message.entities.MessagingChannelRecipientModel
import com.soldebex.domain.messaging.new_message.params.LoadMessagingChannelsRecipientsParams

import io.reactivex.Single

class LoadMessagingChannelsRecipientsV2UseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val messagingDataSource: MessagingDataSource
): BaseSingleUseCase<PagedList<MessagingChannelRecipientModel>, LoadMessagingChannelsRecipientsParams>(
    threadExecutor,
    postThreadExecutor
) {
    override fun buildUseCaseSingle(
        params: LoadMessagingChannelsRecipientsParams?,
    ): Single<PagedList<MessagingChannelRecipientModel>> {
        val currentInstitute = sessionManager.currentInstitute
        // flatMap builds the data-source call only after the institute Single emits, so that call
        // never runs if the session lookup fails.
        return currentInstitute.flatMap {
            // With null params, page 1 is requested with no keyword.
            messagingDataSource.loadMessagingChannelsRecipientsV2(
                it.id,
                params?.page ?: 1,
                params?.keyword
            )
        }
    }
}
