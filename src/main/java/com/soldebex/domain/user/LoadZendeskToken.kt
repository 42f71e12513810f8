/*
 * Use case that loads a Zendesk token for the current institute and stores it before emitting it:
 * sessionManager supplies the institute id, authDataSource fetches the token and prefsManager
 * saves it.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.core.domain.prefs.Prefs

import io.reactivex.Single

class LoadZendeskToken
constructor(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource,
    private val sessionManager: ISessionManager,
    val prefsManager: Prefs
) : BaseSingleUseCase<String, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<String> {
        return sessionManager.getCurrentInstitute().flatMap { institute ->
            authDataSource.loadZendeskToken(institute.id).doOnSuccess {
                // Runs before subscribers receive the token, so the stored value is already in
                // place when they see it.
                prefsManager.setZendeskToken(it)
            }
        }
    }
}
