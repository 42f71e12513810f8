/*
 * Fetches one page of comments for a post within the current institution. The institution is
 * resolved first, and its id is then sent to the data source together with the post fields taken
 * from params.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostCommentsParams

import io.reactivex.Single

class LoadNewsFeedPostComments(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<CommentModel>, LoadNewsFeedPostCommentsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewsFeedPostCommentsParams?): Single<PagedList<CommentModel>> {
        return sessionManager.currentInstitute
            .flatMap {
                // Each missing value falls back on its own. A null params sends postID "", type 0
                // and page 1, and page 1 is also used when only pageNumber is null. How pages are
                // counted is left to the data source.
                newsFeedDataSource.loadNewsFeedPostComments(
                    contentId = params?.postID ?: "",
                    contentType = params?.type ?: 0,
                    institutionId = it.id,
                    page = params?.pageNumber ?: 1
                )
            }
    }

}
