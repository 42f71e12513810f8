/*
 * Supplies the settings of the institute in the current session, as a Single that emits the
 * institutionSettings list of the institute that the session manager emits.
 */
package com.soldebex.domain.institutions.settings

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstituteSettings(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val instituteSettingsDataSource: InstituteSettingsDataSource,
        private val sessionManager: ISessionManager)
    : BaseSingleUseCase<List<InstituteSettings>>(threadExecutor, postThreadExecutor) {

    /**
     * Params are ignored here, and any error from currentInstitute passes through to the returned
     * Single.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<InstituteSettings>> {
        return sessionManager
                .currentInstitute
                .flatMap {
                    Single.just(it.institutionSettings)
                }
    }
}
