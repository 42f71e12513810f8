/*
 * Fetches the time formats from the institute options data source as one Single; the non-null
 * params are ignored and no institute id is needed, so the call does not depend on the session.
 */
package com.soldebex.domain.institutions

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.TimeFormat
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadTimeFormats(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val instituteOptionsDataSource: InstituteOptionsDataSource
) : BaseSingleUseCase<List<TimeFormat>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<TimeFormat>> =
        instituteOptionsDataSource.loadTimeFormats()
}
