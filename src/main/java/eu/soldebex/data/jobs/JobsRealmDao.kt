/*
 * Stores upload jobs in Realm, converting between UploadJob and UploadJobRealm through the
 * injected mapper. Records are matched by the UUID's text in the id field. Each operation does its
 * Realm work inside fromAction or fromCallable, so nothing runs until the returned Completable or
 * Single is subscribed.
 */
package eu.soldebex.data.jobs

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import eu.soldebex.data.jobs.models.UploadJobRealm
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID

class JobsRealmDao(
    private val uploadJobRealmModelMapper: ModelMapper<UploadJobRealm, UploadJob>
) : JobsDao {

    override fun saveUploadJob(job: UploadJob): Completable =
        Completable.fromAction { uploadJobRealmModelMapper.mapTo(job).save() }

    /**
     * A job that was never saved, or was deleted, fails with ItemNotFoundException.
     */
    override fun getUploadJob(id: UUID): Single<UploadJob> = Single.fromCallable {
        // The query compares against id.toString(), the same text the mapper stores, so a saved
        // job is found again.
        UploadJobRealm().queryFirst { equalTo("id", id.toString()) }
            ?.let { uploadJobRealmModelMapper.mapFrom(it) }
            ?: throw ItemNotFoundException()
    }

    override fun deleteUploadJob(id: UUID): Completable =
        Completable.fromAction { UploadJobRealm().delete { equalTo("id", id.toString()) } }
}
