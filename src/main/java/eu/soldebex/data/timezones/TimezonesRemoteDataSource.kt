/*
 * Fetches timezones from a remote API through the base class's callSingle and turns the response's
 * key/value map into domain timezones.
 */
package eu.soldebex.data.timezones

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Timezone
import com.soldebex.domain.timezones.TimezonesDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import io.reactivex.Completable
import io.reactivex.Single

class TimezonesRemoteDataSource(
        private val timezonesAPi: TimezonesAPi,
        private val timezoesModelMapper: ModelMapper<Map<String, String>, List<Timezone>>
) : BaseRemoteDataSource(), TimezonesDataSource {

    override fun loadTimezones(): Single<List<Timezone>> {
        return callSingle(timezonesAPi.getTimezones()
                .flatMap {
                    // A null data field yields an empty list rather than an error, so callers
                    // cannot tell a missing payload from an empty one.
                    Single.just(it.data?.mapFromWith(timezoesModelMapper) ?: emptyList())
                })
    }

    override fun saveTimezones(timezones: List<Timezone>): Completable {
        TODO("not implemented")
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }
}
