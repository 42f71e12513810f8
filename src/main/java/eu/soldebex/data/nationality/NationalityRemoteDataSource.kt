/*
 * Nationality source that reads the list from the API and converts each remote entry to the domain
 * model. Only loading is provided; the call goes through the base class's callSingle wrapper.
 */
package eu.soldebex.data.nationality

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.nationality.NationalityDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.NationalityRemote

import io.reactivex.Completable
import io.reactivex.Single

/**
 * This class relates to the data which has been loaded from the api/remote data source side
 */
class NationalityRemoteDataSource(
    private val nationalityApi: NationalityApi,
    private val nationalityRemoteModelMapper: ModelMapper<NationalityRemote, Nationality>
) : BaseRemoteDataSource(), NationalityDataSource {

    /**
     * load the nationality from the api source
     */
    override fun loadNationality(): Single<List<Nationality>> {

       // Mapping runs inside fromCallable, so it happens on subscription and an exception from the
       // mapper becomes an error of the Single; a null data field gives an empty list instead of
       // an error.
       val observable = nationalityApi.getNationality().flatMap{
            Single.fromCallable {
                (it.data?.mapFromWith(nationalityRemoteModelMapper) ?: emptyList())
            }
        }
        return callSingle(observable)
    }

    override fun saveNationality(nationality: List<Nationality>): Completable {
        TODO("not implemented")
    }

    override fun deleteNationality(): Completable {
        TODO("not implemented")
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }

}
