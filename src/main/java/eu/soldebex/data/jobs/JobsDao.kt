package eu.soldebex.data.jobs

import com.soldebex.domain.entities.UploadJob
import io.reactivex.Completable

interface JobsDao {

    fun saveUploadJob(job: UploadJob): Completable
}
