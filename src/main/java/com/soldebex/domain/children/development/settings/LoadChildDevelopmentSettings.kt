/*
 * Loads the child development settings list for the current session's institute. It waits for the
 * session manager's current institute, then asks the data source for that institute's settings.
 */
package com.soldebex.domain.children.development.settings

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildDevelopmentSettingModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildDevelopmentSettings(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val settingsDataSource: ChildDevelopmentSettingsDataSource,
    val sessionManager: ISessionManager
) :
    BaseSingleUseCase<List<ChildDevelopmentSettingModel>, Params>(
        threadExecutor,
        postThreadExecutor
    ) {
    /**
     * Params is never read, so the result depends only on which institute the session holds when
     * the Single is subscribed.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<ChildDevelopmentSettingModel>> {
        // The data source call is built inside flatMap, so a session error ends the Single without
        // any load.
        return sessionManager.currentInstitute.flatMap { currentInstitute ->
            settingsDataSource.loadChildDevelopmentSettings(currentInstitute.id)
        }
    }
}
