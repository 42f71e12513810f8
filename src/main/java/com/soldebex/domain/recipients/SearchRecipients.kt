/*
 * Searches recipients within the session's current institute. The institute id is read first, then
 * combined with query, type, page and the all_recipients flag from Params and sent to
 * RecipientsDataSource.search. The returned list is trimmed only for empty newsfeed queries. The
 * executors are just handed to BaseSingleUseCase.
 */
package com.soldebex.domain.recipients

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.RecipientsSearchType
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class SearchRecipients(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val recipientsDataSource: RecipientsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<Recipient>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<Recipient>> {
        return sessionManager.getCurrentInstitute().flatMap { Single.just(it.id) }.flatMap { instituteId ->
            val query = params.map["query"] as? String as String
            val type = params.map["type"] as? RecipientsSearchType as RecipientsSearchType
            // Page falls back to 1 and all_recipients to 0 when the key is absent, but a present
            // key holding a non-Int value still throws.
            val page = if (params.map.containsKey("page")) params.map["page"] as? Int as Int else 1
            val allRecipients = if (params.map.containsKey("all_recipients")) params.map["all_recipients"] as? Int as Int else 0

            recipientsDataSource.search(query, type, instituteId, page, allRecipients).flatMap {
                // An empty newsfeed query only shows the first few recipients
                if (query.isEmpty()){
                    when(type){
                        // For example, 25 results for an empty NEWSFEED query come back as the
                        // first 10.
                        RecipientsSearchType.NEWSFEED -> Single.just(it.take(EMPTY_QUERY_MAX_COUNT))
                        else -> Single.just(it)
                    }
                } else {
                    Single.just(it)
                }
            }
        }
    }

    companion object {
        private const val EMPTY_QUERY_MAX_COUNT = 10
    }

}
