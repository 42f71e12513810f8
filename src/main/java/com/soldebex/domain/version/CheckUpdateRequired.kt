/*
 * Decides whether an app update is required by reading the app version from the data source and
 * then asking that same data source whether this version needs updating.
 */
package com.soldebex.domain.version

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.UpdateRequiredResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CheckUpdateRequired(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val dataSource: AppVersionDataSource
) : BaseSingleUseCase<UpdateRequiredResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<UpdateRequiredResult> = dataSource.getAppVersion()
        .flatMap { version -> dataSource.isUpdateRequired(version) }

}
