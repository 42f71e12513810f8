/*
 * Asks the auth data source to send a password reset link to an email address and hands back its
 * BaseResult as a Single on the base use case's executors.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class RequestResetPasswordLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : BaseSingleUseCase<BaseResult, RequestResetPasswordLinkParams>(threadExecutor, postThreadExecutor) {

    /**
     * When params is null, an empty string is passed as the email.
     */
    override fun buildUseCaseSingle(params: RequestResetPasswordLinkParams?): Single<BaseResult> =
        authDataSource.requestNewResetPasswordLink(params?.email ?: "")
}
