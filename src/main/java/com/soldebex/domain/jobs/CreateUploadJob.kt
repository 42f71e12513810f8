/*
 * Builds an upload job from the given params, saves it through the jobs data source, and emits
 * that same job once the save completes.
 */
package com.soldebex.domain.jobs

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

import java.util.UUID

class CreateUploadJob(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val jobsDataSource: JobsDataSource)
    : BaseSingleUseCase<UploadJob,CreateUploadJobParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: CreateUploadJobParams?): Single<UploadJob> {
        // Null params or null attachments give an IllegalArgumentException error instead of a job;
        // a missing id gets a random UUID and missing data becomes an empty string.
        return params?.attachments?.let {
            val event = UploadJob.Builder()
                    .id(params.id?: UUID.randomUUID())
                    .attachments(it)
                    .dataJson(params.data ?: "")
                    .notificationID(params.notificationID)
                    .build()

            // toSingle emits the built job only after the save Completable finishes, so a failed
            // save reaches subscribers as an error.
            jobsDataSource.saveUploadJob(event)
                    .toSingle({ event })
        } ?: Single.error(IllegalArgumentException())
    }
}
