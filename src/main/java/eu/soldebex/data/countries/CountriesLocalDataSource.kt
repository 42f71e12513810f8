/*
 * Serves country and city data from the local store by passing each call straight to CountriesDao,
 * adding one rule of its own: a city lookup that finds nothing fails instead of succeeding with an
 * empty list.
 */
package eu.soldebex.data.countries

import com.soldebex.domain.countries.CountriesDataSource
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.exceptions.EmptyListException
import io.reactivex.Completable
import io.reactivex.Single

class CountriesLocalDataSource(
    private val countriesDao: CountriesDao
) : CountriesDataSource {
    override fun invalidateCache() = TODO("not implemented")

    override fun loadCountries(): Single<List<Country>> = countriesDao.loadCountries()

    /**
     * For example, if the DAO returns an empty list for countryId "FR", subscribers get an
     * EmptyListException whose message includes that id instead of an empty success; a non-empty
     * list passes through unchanged.
     */
    override fun loadCountryCities(countryId: String): Single<List<City>> = countriesDao.loadCountryCities(countryId)
        .flatMap { cities ->
            if (cities.isEmpty()) {
                Single.error(EmptyListException("No cities found for $countryId"))
            } else {
                Single.just(cities)
            }
        }

    override fun saveCountries(countries: List<Country>): Completable =
        countriesDao.saveCountries(countries)

    override fun saveCountryCities(countryId: String, cities: List<City>): Completable =
        countriesDao.saveCountryCities(countryId, cities)

    override fun deleteCountries(): Completable =
        countriesDao.deleteAllCountries()

    override fun deleteCountryCities(countryId: String): Completable =
        countriesDao.deleteAllCountryCities(countryId)
}
