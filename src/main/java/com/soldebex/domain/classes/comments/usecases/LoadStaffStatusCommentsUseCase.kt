/*
 * Loads one page of status comments for the selected staff in the current institute. It works like
 * the children loader. The current institute comes from the session manager first, and its id goes
 * to getStaffComments through flatMap together with the filter strings.
 */
package com.soldebex.domain.classes.comments.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.ClassesDataSource
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import com.soldebex.domain.classes.comments.params.LoadStaffStatusCommentsParams
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadStaffStatusCommentsUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val classesDataSource: ClassesDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<PagedList<StaffStatusCommentModel>, LoadStaffStatusCommentsParams>(
    threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(
        params: LoadStaffStatusCommentsParams?
    ): Single<PagedList<StaffStatusCommentModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Missing params become empty staff and status id strings and page 1. An error from
            // getCurrentInstitute skips this call and reaches the subscriber.
            classesDataSource.getStaffComments(
                it.id,
                params?.staffIds ?: "",
                params?.statusesIds ?: "",
                params?.page ?: 1
            )
        }
    }

}
