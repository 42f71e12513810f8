package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Completable

class RemoveUser constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource,
    private val sessionManager: ISessionManager
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseCompletable(params: Params): Completable {
        // The "user" entry must hold a User; a missing or wrongly typed entry fails here with a
        // NullPointerException.
        val user = (params.map["user"] as? User)!!
        // Deletion only runs once the logged-in user is emitted, so an empty or failing
        // loggedInUser source skips it.
        return sessionManager.loggedInUser.flatMapCompletable {loggedUser ->
            if(loggedUser.id == user.id){
                // Removing the account in use logs out first; if logout fails, the delete never
                // runs.
                sessionManager.logout().andThen(authDataSource.deleteUser(user))
            }else{
                authDataSource.deleteUser(user)
            }
        }
    }
}
