/*
 * Exposes upload-job storage to the domain layer by passing each JobsDataSource call unchanged to
 * the injected JobsDao, so its behaviour and errors come from that DAO.
 */
package eu.soldebex.data.jobs

import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.JobsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID

class JobsLocalDataSource(
    private val jobsDao: JobsDao
) : JobsDataSource {

    override fun saveUploadJob(job: UploadJob): Completable = jobsDao.saveUploadJob(job)

    override fun getUploadJob(id: UUID): Single<UploadJob> = jobsDao.getUploadJob(id)

    override fun deleteUploadJob(id: UUID): Completable = jobsDao.deleteUploadJob(id)
}
