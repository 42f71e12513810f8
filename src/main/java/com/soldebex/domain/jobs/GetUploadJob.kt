/*
 * Reads one UploadJob by UUID from JobsDataSource as a Single use case.
 */
package com.soldebex.domain.jobs

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class GetUploadJob(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val jobsDataSource: JobsDataSource)
    : BaseSingleUseCase<UploadJob, GetUploadJobParams>(threadExecutor, postThreadExecutor) {
    /**
     * Null params give an IllegalArgumentException instead of a job.
     */
    override fun buildUseCaseSingle(params: GetUploadJobParams?): Single<UploadJob> {
        // The error is returned as a Single rather than thrown, so it reaches the subscriber.
        return params?.let { jobsDataSource.getUploadJob(it.id) } ?: Single.error(IllegalArgumentException())
    }
}
