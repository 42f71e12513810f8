/*
 * Reads a country id from the params and returns the data source's Single of cities for that
 * country, unchanged.
 */
package com.soldebex.domain.countries

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.City
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * The cities of the country in the "country_id" param.
 */
class LoadCountryCities(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val countriesDataSource: CountriesDataSource
) : BaseSingleUseCase<List<City>>(threadExecutor, postThreadExecutor) {

    /**
     * The value under country_id is read with getAs and passed as the String countryId that
     * loadCountryCities takes.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<City>> =
        countriesDataSource.loadCountryCities(params.getAs("country_id"))
}
