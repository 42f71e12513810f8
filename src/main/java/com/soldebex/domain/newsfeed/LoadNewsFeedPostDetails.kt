/*
 * Loads a single post by id within the current institution, resolving the institution before
 * asking the data source for the post.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostDetailsParams

import io.reactivex.Single

class LoadNewsFeedPostDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<NewsFeedBaseItemModel, LoadNewsFeedPostDetailsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewsFeedPostDetailsParams?): Single<NewsFeedBaseItemModel> {
        return sessionManager.currentInstitute
            .flatMap {
                // A null params sends an empty id. If currentInstitute fails, the error reaches
                // the subscriber and this call is never made.
                newsFeedDataSource.loadPost(
                    id = params?.postID ?: "",
                    institutionId = it.id)
            }
    }

}
