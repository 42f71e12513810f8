/*
 * Declares the storage operations for upload jobs: saving a job, and fetching or deleting one by
 * its UUID.
 */
package eu.soldebex.data.jobs

import com.soldebex.domain.entities.UploadJob
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID

interface JobsDao {

    fun saveUploadJob(job: UploadJob): Completable

    fun getUploadJob(id: UUID): Single<UploadJob>

    fun deleteUploadJob(id: UUID): Completable
}
