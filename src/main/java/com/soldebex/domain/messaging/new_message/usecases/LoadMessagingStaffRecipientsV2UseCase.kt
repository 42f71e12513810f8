/*
 * Loads one page of staff recipients for a new message, limited to the session's current
 * institute. The current institute is resolved from the session manager first. Its id, the
 * requested page and the keyword are then passed to the messaging data source. Threading comes
 * from the executors handed to the base use case.
 */
package com.soldebex.domain.messaging.new_message.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.messaging.MessagingDataSource
import com.soldebex.domain.messaging.new_message.entities.MessagingStaffRecipientModel
import com.soldebex.domain.messaging.new_message.params.LoadMessagingStaffRecipientsV2Params

import io.reactivex.Single

class LoadMessagingStaffRecipientsV2UseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val messagingDataSource: MessagingDataSource
) : BaseSingleUseCase<PagedList<MessagingStaffRecipientModel>, LoadMessagingStaffRecipientsV2Params>(
    threadExecutor,
    postThreadExecutor
) {

    /**
     * A null params object falls back to page 1 with a null keyword. If the current-institute
     * lookup fails, the Single ends with that error and the data source is never called.
     */
    override fun buildUseCaseSingle(params: LoadMessagingStaffRecipientsV2Params?): Single<PagedList<MessagingStaffRecipientModel>> =
        sessionManager.currentInstitute.flatMap { institute ->
            messagingDataSource.loadMessagingStaffRecipientsV2(
                institutionId = institute.id,
                pageNumber = params?.page ?: 1,
                keyword = params?.keyword
            )
        }
}
