/*
 * Loads an institute's options through the map-based Params of the base package.
 */
package com.soldebex.domain.institutions

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.InstituteOptions
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * The options of the institute in the "institute_id" param, as the server holds them.
 */
class LoadInstituteOptions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val instituteOptionsDataSource: InstituteOptionsDataSource
) : BaseSingleUseCase<InstituteOptions>(threadExecutor, postThreadExecutor) {

    /**
     * getAs reads the literal key "institute_id", so callers must use exactly this key. What
     * happens on a missing key is decided by Params.getAs.
     */
    override fun buildUseCaseSingle(params: Params): Single<InstituteOptions> =
        instituteOptionsDataSource.loadInstituteOptions(params.getAs("institute_id"))
}
