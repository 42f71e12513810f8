/*
 * Fetches a page of comments under one reply of an activity, looking up the current institute
 * first and using its id to scope the data-source call.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadActivityReplyComments(threadExecutor: ThreadExecutor,
                                postThreadExecutor: PostThreadExecutor,
                                private val activitiesDataSource: ActivitiesDataSource,
                                private val sessionManager: ISessionManager) : BaseSingleUseCase<PagedList<CommentModel>, LoadActivityReplyCommentsParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: LoadActivityReplyCommentsParams?): Single<PagedList<CommentModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Without params, both ids become empty strings and the page becomes 1; with params,
            // pageNumber is passed on unchanged, so the caller controls paging.
            activitiesDataSource.loadReplyComments(it.id, params?.activityID ?: "", params?.replyID ?: "", params?.pageNumber ?: 1)
        }
    }


}
