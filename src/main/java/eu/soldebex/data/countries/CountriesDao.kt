/*
 * Local storage contract for countries and for cities kept per country id. Every operation is
 * returned as an Rx Single or Completable.
 */
package eu.soldebex.data.countries

import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country

import io.reactivex.Completable
import io.reactivex.Single

interface CountriesDao {

    fun loadCountries(): Single<List<Country>>

    fun loadCountryCities(countryId: String): Single<List<City>>

    fun saveCountries(countries: List<Country>): Completable

    /**
     * Cities are loaded, saved and deleted per countryId, so one country's cities can be replaced
     * without touching another's.
     */
    fun saveCountryCities(countryId: String, cities: List<City>): Completable

    fun deleteAllCountries(): Completable

    fun deleteAllCountryCities(countryId: String): Completable
}
