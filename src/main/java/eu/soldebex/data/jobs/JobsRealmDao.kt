package eu.soldebex.data.jobs

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.UploadJob
import com.vicpin.krealmextensions.save
import eu.soldebex.data.jobs.models.UploadJobRealm
import io.reactivex.Completable

class JobsRealmDao(
    private val uploadJobRealmModelMapper: ModelMapper<UploadJobRealm, UploadJob>
) : JobsDao {

    override fun saveUploadJob(job: UploadJob): Completable =
        Completable.fromAction { uploadJobRealmModelMapper.mapTo(job).save() }
}
