/*
 * Fetches one page of a conversation's media or documents for the current institute. It resolves
 * the institute first and then passes the request fields to the data source.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ConversationMediaDocs
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadConversationMediaDocs
(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,private val messagingDataSource: MessagingDataSource,
 private val sessionManager: ISessionManager) : BaseSingleUseCase<ConversationMediaDocs,LoadConversationMediaParams>(threadExecutor,postThreadExecutor){
    override fun buildUseCaseSingle(params: LoadConversationMediaParams?): Single<ConversationMediaDocs> {
        return sessionManager.currentInstitute
                .flatMap {
                    // When params or a field is null, the defaults are an empty conversation ID,
                    // media type 0 and page 1, and searchKeyword stays null. For example, null
                    // params requests page 1 of type 0 with no keyword.
                    messagingDataSource.loadConversationMediaDocs(it.id, params?.conversationID?:"", params?.mediaType ?: 0, params?.pageNumber ?: 1,params?.searchKeyword)
                }


    }
}
