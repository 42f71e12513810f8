/*
 * Deletes a user account through the auth data source, logging out first when that account is the
 * one currently signed in. The session check yields a Single<Boolean> that feeds the deletion
 * Completable, so any logout finishes before deleteUser is subscribed.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Completable
import io.reactivex.Single

class RemoveUser constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource,
    private val sessionManager: ISessionManager
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseCompletable(params: Params): Completable {
        // A missing or non-User "user" entry makes the safe cast give null, and the !! then throws
        // NullPointerException.
        val user = (params.map["user"] as? User)!!
        // Without a session (the login screen) nobody is logged in, so the account is only deleted.
        return sessionManager.isUserLoggedIn().flatMap { loggedIn ->
            if (loggedIn) sessionManager.loggedInUser.map { it.id == user.id } else Single.just(false)
        }.flatMapCompletable { inUse ->
            if(inUse){
                // andThen subscribes deleteUser only after logout completes, so a failed logout
                // skips the deletion.
                sessionManager.logout().andThen(authDataSource.deleteUser(user))
            }else{
                authDataSource.deleteUser(user)
            }
        }
    }
}
