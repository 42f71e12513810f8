/*
 * Loads the nationality list from NationalityDataSource.
 */
package com.soldebex.domain.nationality

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadNationalities(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val nationalityDataSource: NationalityDataSource
) : BaseSingleUseCase<List<Nationality>>(threadExecutor, postThreadExecutor) {

    /**
     * params are ignored, so any Params value gives the same call.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<Nationality>> = nationalityDataSource.loadNationality()
}
