/*
 * Loads the list of users the data source returns as a post's history, scoped to the current
 * institution, which is resolved before the query.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostHistoryParams

import io.reactivex.Single

class LoadNewsFeedPostHistory(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<UserModel>, LoadNewsFeedPostHistoryParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewsFeedPostHistoryParams?): Single<List<UserModel>> {
        return sessionManager.currentInstitute
            .flatMap {
                // Named arguments are used, so the data source's parameter order doesn't matter
                // here. A null params sends an empty post id.
                newsFeedDataSource.loadNewsPostHistory(
                    instituteID = it.id,
                    postID = params?.postID ?: "")
            }
    }

}
