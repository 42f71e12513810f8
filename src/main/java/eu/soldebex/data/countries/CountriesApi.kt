/*
 * Retrofit endpoints for the country list and for one country's cities, both wrapped in the common
 * BaseResponse.
 */
package eu.soldebex.data.countries

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CountryRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface CountriesApi {

    @GET("v1/countries")
    fun getCountries(): Single<BaseResponse<List<CountryRemote>>>

    /**
     * country_id is put into the path, and the cities come nested in a CountryCitiesRemote.
     */
    @GET("v1/countries/{country_id}/cities")
    fun getCountryCities(@Path("country_id") countryId: String): Single<BaseResponse<CountryCitiesRemote>>
}
