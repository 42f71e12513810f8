package eu.soldebex.data.jobs

import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.JobsDataSource
import io.reactivex.Completable

class JobsLocalDataSource(
    private val jobsDao: JobsDao
) : JobsDataSource {

    override fun saveUploadJob(job: UploadJob): Completable = jobsDao.saveUploadJob(job)
}
