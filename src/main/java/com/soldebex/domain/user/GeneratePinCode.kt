/*
 * Use case that asks authDataSource for a new pin code, then refreshes the session's user info
 * before emitting the result.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.GeneratePinCodeResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class GeneratePinCode
constructor(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource, private val sessionManager: ISessionManager
) : BaseSingleUseCase<GeneratePinCodeResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<GeneratePinCodeResult> {
        return authDataSource.generatePinCode().doOnSuccess {
            // blockingAwait holds the success callback until the refresh ends, so subscribers get
            // the result only afterwards; a refresh failure is rethrown and makes the Single fail.
            sessionManager.refreshUserInfo().blockingAwait()
        }
    }

}
