/*
 * Activates an account by asking AuthDataSource to create a password from the token, the new
 * password and the terms flag. It then saves the returned user as the authorized user, and only
 * after that emits the activation result.
 */
package com.soldebex.domain.auth

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.entities.ActivateAccountResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.user.SaveAuthorizedUserParams
import io.reactivex.Single

internal class ActivateAccount(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val authDataSource: AuthDataSource,
        private val saveAuthorizedUser: CompletableUseCase<SaveAuthorizedUserParams>
) : BaseSingleUseCase<ActivateAccountResult, ActivateAccountParams>(threadExecutor, postThreadExecutor) {

    /**
     * Null params send empty strings and 0. The result is emitted only after the save Completable
     * finishes, and a save error fails the Single.
     */
    override fun buildUseCaseSingle(params: ActivateAccountParams?) = authDataSource.createPassword(params?.password
            ?: "", params?.token ?: "", params?.termsAndPolicyAccepted ?: 0)
            .flatMap { result ->
                saveAuthorizedUser.getCompletable(SaveAuthorizedUserParams(result.user)).toSingle { result }
            }
}
