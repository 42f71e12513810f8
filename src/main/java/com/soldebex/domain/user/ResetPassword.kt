/*
 * Sets a new password with a reset token, then stores the user returned by the auth data source
 * through the injected save use case. The resulting Completable finishes only after both steps
 * succeed, and an error from either one ends it.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.base.v2.BaseCompletableUseCase
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Completable

class ResetPassword(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource,
    private val saveAuthorizedUser: CompletableUseCase<SaveAuthorizedUserParams>
) : BaseCompletableUseCase<ResetPasswordParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: ResetPasswordParams?): Completable {
        // Null params sends empty strings for both the password and the token.
        return authDataSource.resetPassword(params?.password ?: "", params?.token ?: "")
            .flatMapCompletable {
                // The returned user becomes the save use case's params, and its Completable
                // decides when this use case completes.
                saveAuthorizedUser.getCompletable(SaveAuthorizedUserParams(user = it))
            }
    }
}
