/*
 * Use case that asks authDataSource whether a password reset link has expired, returning its
 * Completable unchanged, so success or error comes straight from the data source.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.CheckLinkExpiredParams
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

class CheckResetPasswordLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) :
    BaseCompletableUseCase<CheckLinkExpiredParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: CheckLinkExpiredParams?): Completable {
        // A null params or a null link falls back to an empty string.
        return authDataSource.checkResetLinkExpired(params?.link ?: "")
    }
}
