/*
 * Joins a remote and a local countries source: loads come from the remote side, while saves and
 * deletes go only to the local side. Loading countries also writes them locally and marks the
 * cache valid once that write finishes.
 */
package eu.soldebex.data.countries

import com.soldebex.domain.base.BaseRepository
import com.soldebex.domain.countries.CountriesDataSource
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.exceptions.EmptyListException
import io.reactivex.Completable
import io.reactivex.Single

class CountriesRepository(
    private val remoteDataSource: CountriesDataSource,
    private val localDataSource: CountriesDataSource
) : BaseRepository(), CountriesDataSource {
    override fun loadCountries(): Single<List<Country>> {
        return loadRemoteCountries()
    }

    /**
     * Cities are read remotely and not stored; an EmptyListException becomes an empty list, while
     * every other error still reaches the subscriber.
     */
    override fun loadCountryCities(countryId: String): Single<List<City>> {
        return remoteDataSource.loadCountryCities(countryId)
            .onErrorResumeNext {
                if (it is EmptyListException) {
                    Single.just(listOf())
                } else {
                    Single.error(it)
                }
            }
    }

    /**
     * Deleting first makes this a replace: andThen starts the save only after the delete
     * completes, and a failed delete skips the save.
     */
    override fun saveCountries(countries: List<Country>): Completable {
        return deleteCountries()
            .andThen(localDataSource.saveCountries(countries))
    }

    override fun saveCountryCities(countryId: String, cities: List<City>): Completable {
        return deleteCountryCities(countryId)
            .andThen(localDataSource.saveCountryCities(countryId, cities))
    }

    override fun deleteCountries(): Completable {
        return localDataSource.deleteCountries()
    }

    override fun deleteCountryCities(countryId: String): Completable {
        return localDataSource.deleteCountryCities(countryId)
    }

    override fun invalidateCache() {
        setCacheValid(false)
    }

    private fun loadRemoteCountries(): Single<List<Country>> {
        // blockingAwait holds the thread that delivered the countries until the delete and save
        // finish; if they fail, the error thrown here turns the load into an error and
        // setCacheValid(true) is never called.
        return remoteDataSource.loadCountries()
            .doOnSuccess { countries ->
                this.saveCountries(countries)
                    .doOnComplete { setCacheValid(true) }
                    .blockingAwait()
            }
    }

    private fun loadLocalCountries(): Single<List<Country>> {
        return localDataSource.loadCountries()
    }
}
