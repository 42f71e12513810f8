/*
 * Sends a list of child development settings for the institute of the current session. It first
 * resolves that institute through the session manager, then passes the institute id and the
 * settings to the data source. The data source's BaseResult is delivered through the base use
 * case's executors.
 */
package com.soldebex.domain.children.development.settings

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ChangeChildDevelopmentSettings(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val settingsDataSource: ChildDevelopmentSettingsDataSource,
    val sessionManager: ISessionManager
) :
    BaseSingleUseCase<BaseResult, ChangeChildDevelopmentSettingsParams>(
        threadExecutor,
        postThreadExecutor
    ) {
    /**
     * A null params, or a null settings field, is sent as an empty list instead of failing.
     */
    override fun buildUseCaseSingle(params: ChangeChildDevelopmentSettingsParams?): Single<BaseResult> {
        // Because of flatMap, nothing is sent until the current institute emits. An error from the
        // session skips the data source call and reaches the subscriber.
        return sessionManager.currentInstitute.flatMap { currentInstitute ->
            settingsDataSource.changeChildDevelopmentSettings(
                currentInstitute.id,
                params?.settings ?: emptyList()
            )
                .doOnSuccess{

                }
        }
    }
}
