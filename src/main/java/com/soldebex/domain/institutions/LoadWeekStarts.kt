/*
 * Fetches the week start choices from the institute options data source as one Single, ignoring
 * the non-null params; no session or institute id is involved.
 */
package com.soldebex.domain.institutions

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.WeekStart
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadWeekStarts(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val instituteOptionsDataSource: InstituteOptionsDataSource
) : BaseSingleUseCase<List<WeekStart>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<WeekStart>> =
        instituteOptionsDataSource.loadWeekStarts()
}
