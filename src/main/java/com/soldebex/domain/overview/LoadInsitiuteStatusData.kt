/*
 * Loads the status data of one institute for one status code, taking both values from params and
 * passing them to the remote data source unchanged.
 */
package com.soldebex.domain.overview

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.StatusData
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInsitiuteStatusData(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val remoteStatusDataSource: StatusDataDataSource
) : BaseSingleUseCase<List<StatusData>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<StatusData>> {
        // Both institute_id and status_code must hold Strings in params. A value of any other type
        // makes the cast throw instead of producing a failed Single.
        val instituteId = params["institute_id"] as String
        val statusCode = params["status_code"] as String
        return remoteStatusDataSource.loadInstituteStatusData(instituteId, statusCode)
    }
}
