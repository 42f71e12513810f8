/*
 * Checks whether the user's coordinates fall within the check-in area of the current institute.
 * The Completable completes when they do and fails otherwise. The institute comes from the session
 * manager's currentInstitute stream. Its latitude, longitude and check-in diameter strings are
 * validated, then parsed and passed with the caller's coordinates to
 * LocationHelper.isLocationInRange. Callers must put Double values under the keys "latitude" and
 * "longitude" in Params.
 */
package com.soldebex.domain.status

import com.instabug.library.logging.InstabugLog
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.exceptions.LocationOutOfRangeException
import com.soldebex.domain.entities.exceptions.MissingInstitueLocationInfoException
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.location.LocationHelper

import io.reactivex.Completable

class CheckUserLocation constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val locationHelper: LocationHelper
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: Params): Completable {
        return sessionManager.currentInstitute
            .flatMapCompletable {
                if (checkInstituteLocationInfo(it)) {
                    val instituteLatitude = it.latitude.toDouble()
                    val instituteLongitude = it.longitude.toDouble()
                    val checkInDiameter = it.checkInDiameter.toDouble()

                    // If a key is missing, !! throws inside the flatMapCompletable mapper, and
                    // RxJava delivers that as an error of the returned Completable.
                    val userLatitude = params.get<Double>("latitude")!!
                    val userLongitude = params.get<Double>("longitude")!!

                    val isLocationInRange = locationHelper
                        .isLocationInRange(
                            instituteLatitude,
                            instituteLongitude,
                            userLatitude,
                            userLongitude,
                            checkInDiameter
                        )

                    InstabugLog.d("Institute location $instituteLatitude $instituteLongitude")
                    InstabugLog.d("User locationr $userLatitude $userLongitude")

                    // An out-of-range position is signalled as an error rather than a false value,
                    // so subscribers handle it in onError.
                    if (isLocationInRange) Completable.complete()
                    else Completable.error(LocationOutOfRangeException())
                } else {
                    Completable.error(MissingInstitueLocationInfoException())
                }
            }
    }

    private fun checkInstituteLocationInfo(institute: InstitutionModel): Boolean =
        institute.latitude.toDoubleOrNull() != null &&
                institute.longitude.toDoubleOrNull() != null &&
                institute.checkInDiameter.toDoubleOrNull() != null
}
