/*
 * Use case for pin code login: it fetches a token for the user in params, logs in with the pin
 * code and that token, saves the returned user through saveAuthorizedUser, then emits that user.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class PinCodeLogin
constructor(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource,
    // Use case refs
    val saveAuthorizedUser: CompletableUseCase<SaveAuthorizedUserParams>
) : BaseSingleUseCase<User>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<User> {
        // Params must hold "user" and "pin_code"; each step starts only after the previous one
        // succeeds, and any error ends the chain, so a failed save means no user is emitted.
        return authDataSource.getUserToken(params.getAs("user")).flatMap { token ->
            authDataSource.pinCodeLogin(params.getAs("pin_code"), token).flatMap { user ->
                saveAuthorizedUser.getCompletable(SaveAuthorizedUserParams(user))
                    .toSingle { user }
            }
        }
    }
}
