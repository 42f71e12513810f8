/*
 * Loads one page of the current institute's conversations, taking the institute id from
 * ISessionManager and the page and type from the map-based Params.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ConversationsListResponse
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * One page of the current institute's conversations of the given type (inbox or archived).
 */
class LoadConversations(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val messagingDataSource: MessagingDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ConversationsListResponse>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ConversationsListResponse> =
        sessionManager.getCurrentInstitute().flatMap {
            // Both keys are literals. page_number falls back to 1, and type falls back to an empty
            // String when it is missing or not a String.
            messagingDataSource.loadConversations(
                it.id,
                params.map["page_number"] as? Int ?: 1,
                params.map["type"] as? String ?: ""
            )
        }
}
