/*
 * Use case that deletes one news feed post by id and emits the data source's BaseResult; unlike
 * the other use cases here, it reads no session state.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.DeleteNewsFeedPostParams

import io.reactivex.Single

class DeleteNewsFeedPost  constructor(threadExecutor: ThreadExecutor,
                                      postThreadExecutor: PostThreadExecutor,
                                      private val newsFeedDataSource: NewsFeedDataSource
                                      ) : BaseSingleUseCase<BaseResult, DeleteNewsFeedPostParams>(threadExecutor, postThreadExecutor){

    override fun buildUseCaseSingle(paramsFeed: DeleteNewsFeedPostParams?): Single<BaseResult> {

        // A null params object falls back to an empty post id, which is passed straight to the
        // data source.
        return newsFeedDataSource.deleteNewsFeed(paramsFeed?.postID ?: "")
    }
}
