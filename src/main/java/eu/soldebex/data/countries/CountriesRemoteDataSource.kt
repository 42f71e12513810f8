/*
 * Fetches countries and their cities over the network through CountriesApi and turns the response
 * payloads into domain objects with the injected mappers. Each load maps inside
 * Single.fromCallable and then hands the stream to callSingle from BaseRemoteDataSource. Only the
 * two load methods do work in this source.
 */
package eu.soldebex.data.countries

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.countries.CountriesDataSource
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.CityRemote
import eu.soldebex.data.entities.CountryRemote
import io.reactivex.Completable
import io.reactivex.Single

class CountriesRemoteDataSource(
    private val countriesApi: CountriesApi,
    private val countriesRemoteModelMapper: ModelMapper<CountryRemote, Country>,
    private val citiesRemoteModelMapper: ModelMapper<CityRemote, City>
) : BaseRemoteDataSource(), CountriesDataSource {
    override fun invalidateCache() = TODO("not implemented")

    /**
     * A response with null data gives an empty list rather than an error; because mapping runs in
     * fromCallable, an exception from the mapper becomes an error of the returned Single.
     */
    override fun loadCountries(): Single<List<Country>> {
        return countriesApi.getCountries()
            .flatMap { baseResponse ->
                Single.fromCallable { baseResponse.data?.mapFromWith(countriesRemoteModelMapper) ?: listOf() }
            }
            .let { callSingle(it) }
    }

    override fun loadCountryCities(countryId: String): Single<List<City>> {
        return countriesApi.getCountryCities(countryId)
            .flatMap { baseResponse ->
                Single.fromCallable {
                    // A null data or a null cities list both give an empty list, so a country
                    // without cities succeeds with no items.
                    baseResponse.data?.cities?.mapFromWith(citiesRemoteModelMapper)
                        ?: listOf()
                }
            }
            .let { callSingle(it) }
    }

    override fun saveCountries(countries: List<Country>): Completable =
        TODO("not implemented")

    override fun saveCountryCities(countryId: String, cities: List<City>): Completable =
        TODO("not implemented")

    override fun deleteCountries(): Completable =
        TODO("not implemented")

    override fun deleteCountryCities(countryId: String): Completable =
        TODO("not implemented")
}
