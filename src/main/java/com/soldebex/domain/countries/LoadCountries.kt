/*
 * Use case that returns CountriesDataSource.loadCountries as it is and never reads its params.
 */
package com.soldebex.domain.countries

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Country
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * The countries a user or an institute may be in.
 */
class LoadCountries(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val countriesDataSource: CountriesDataSource
) : BaseSingleUseCase<List<Country>>(threadExecutor, postThreadExecutor) {

    /**
     * params is never read, so any Params value gives the same result.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<Country>> = countriesDataSource.loadCountries()
}
