/*
 * Use case that reloads the current user: it ignores its params and returns
 * authDataSource.getUser's Single with a fixed argument, run on the executors given to
 * BaseSingleUseCase.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CallRefreshUser
constructor(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : BaseSingleUseCase<User>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<User> {
        return authDataSource.getUser("")
    }
}
