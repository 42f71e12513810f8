/*
 * Saves institute options taken from the params map, then refreshes the session's user info, and
 * only after that hands the save result to the caller.
 */
package com.soldebex.domain.institutions

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.InstituteOptions
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class UpdateInstituteOptions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val instituteOptionsDataSource: InstituteOptionsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // Throws a cast exception when the "institute_options" entry is missing or has another type.
        val instituteOptions = (params.map["institute_options"] as? InstituteOptions) as InstituteOptions
        return instituteOptionsDataSource.updateInstituteOptions(instituteOptions)
            .flatMap {
                // The inner lambda takes no argument, so it is the update's BaseResult:
                // subscribers get that result only once the refresh completes, and a failed
                // refresh fails the whole Single.
                sessionManager.refreshUserInfo().toSingle { it }
            }
    }
}
