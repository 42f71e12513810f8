/*
 * Checks that the current institute has usable location settings. The Completable completes when
 * they parse and fails with MissingInstitueLocationInfoException otherwise.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.exceptions.MissingInstitueLocationInfoException
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

class CheckInstituteLocationSettings(threadExecutor: ThreadExecutor,
                                     postThreadExecutor: PostThreadExecutor,
                                     private val sessionManager: ISessionManager)
    : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: Params): Completable {
        // An error from getCurrentInstitute passes through unchanged, so the location check never
        // runs in that case.
        return sessionManager.getCurrentInstitute()
                .flatMapCompletable { institute ->
                    if (checkInstituteLocationInfo(institute)) {
                        Completable.complete()
                    } else {
                        Completable.error(MissingInstitueLocationInfoException())
                    }
                }
    }

    private fun checkInstituteLocationInfo(institute: InstitutionModel): Boolean {
        return institute.latitude.toDoubleOrNull() != null
                && institute.longitude.toDoubleOrNull() != null
                && institute.checkInDiameter.toDoubleOrNull() != null
    }
}
