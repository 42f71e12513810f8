/*
 * Deletes a stored upload job by UUID through JobsDataSource as a Completable use case.
 */
package com.soldebex.domain.jobs

import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

class DeleteUploadJob(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val jobsDataSource: JobsDataSource)
    : BaseCompletableUseCase<DeleteUploadJobParams>(threadExecutor, postThreadExecutor) {
    /**
     * Null params give an IllegalArgumentException instead of deleting anything.
     */
    override fun buildUseCaseCompletable(params: DeleteUploadJobParams?): Completable {
        // The error is returned as a Completable rather than thrown, so it reaches the subscriber.
        return params?.let { jobsDataSource.deleteUploadJob(it.id) } ?: Completable.error(IllegalArgumentException())
    }
}
