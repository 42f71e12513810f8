/*
 * Loads a page of posts awaiting approval for the session's current institute, resolving the
 * institute first and then asking the data source with its id.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.newsfeed.params.LoadNewsFeedParams

import io.reactivex.Single

class LoadPendingPosts constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<NewsFeedBaseItemModel>, LoadNewsFeedParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNewsFeedParams?): Single<PagedList<NewsFeedBaseItemModel>> =
        sessionManager.currentInstitute.flatMap {
            // lastPostID and isArchive are passed through as given, so null params send nulls, and
            // how those nulls are read is left to the data source.
            newsFeedDataSource.loadPendingPosts(it.id, params?.lastPostID, params?.isArchive)
        }

}
