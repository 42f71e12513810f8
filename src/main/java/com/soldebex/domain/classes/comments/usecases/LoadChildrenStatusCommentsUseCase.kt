/*
 * Loads one page of status comments for the selected children in the current institute.
 * buildUseCaseSingle first asks the session manager for the current institute, then chains the
 * comments request with flatMap, so the request always carries that institute's id.
 */
package com.soldebex.domain.classes.comments.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.ClassesDataSource
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.params.LoadChildrenStatusCommentsParams
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildrenStatusCommentsUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val classesDataSource: ClassesDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<ChildrenStatusCommentModel>, LoadChildrenStatusCommentsParams>(
    threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(
        params: LoadChildrenStatusCommentsParams?
    ): Single<PagedList<ChildrenStatusCommentModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // A null params becomes empty id strings and page 1, e.g. getChildrenComments(id, "",
            // "", 1). The data source decides what empty ids mean. If getCurrentInstitute fails,
            // flatMap never runs and the error passes downstream.
            classesDataSource.getChildrenComments(
                it.id,
                params?.childrenIds ?: "",
                params?.statusesIds ?: "",
                params?.page ?: 1
            )
        }
    }

}
