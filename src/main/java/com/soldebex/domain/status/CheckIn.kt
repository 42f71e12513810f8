/*
 * Resolves the logged-in user and then the current institute, and only once both are known reads
 * the request from Params and chooses which StatusesDataSource call produces the String result.
 * Any error from either session lookup ends the chain before Params is read.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.exceptions.PickUpInfoMissingException
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Checks in the given children and staff at the current institute; a contact whose check-in
 * requires pickup checks in the first child together with the pickup info.
 */
class CheckIn(threadExecutor: ThreadExecutor,
              postThreadExecutor: PostThreadExecutor,
              private val sessionManager: ISessionManager,
              val statusesDataSource: StatusesDataSource,
              private val statusStatePublisher: IStatusUpdatedPublisher) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> {
        return sessionManager.getLoggedInUser().flatMap { loggedInUser ->
            sessionManager.getCurrentInstitute().flatMap { currentInstitute ->
                val childrenIds = params["children_ids"] as List<String>
                // These casts are unchecked. A null or a value of another type throws inside the
                // lambda, and flatMap turns that into an error of the returned Single.
                val staffIds = params["staff_ids"] as List<String>
                val instituteId = currentInstitute.id
                // Non-contacts always take the plain check-in, even when pickup_required is set.
                // Contacts must supply pickup_required as a Boolean.
                return@flatMap if (loggedInUser.isContact) {
                    val pickUpRequired = params["pickup_required"] as Boolean
                    if (pickUpRequired) {
                        // contains separates an absent key from a present null value. A present
                        // null still checks in with a default ChildPickupModel, while an absent
                        // key fails.
                        if (params.contains("pickup_info")) {
                            // Only the first child id is sent, and an empty list falls back to an
                            // empty id string. Staff ids and the institute id are not passed on
                            // this path.
                            val pickupInfo = params["pickup_info"] as ChildPickupModel?
                            statusesDataSource.checkInWithPickUp(childrenIds.firstOrNull() ?: "", pickupInfo ?: ChildPickupModel())
                        } else {
                            // The error is emitted through the Single rather than thrown, so
                            // subscribers receive it in onError.
                            Single.error(PickUpInfoMissingException())
                        }
                    } else {
                        statusesDataSource.checkIn(childrenIds, staffIds, instituteId)
                    }
                } else {
                    statusesDataSource.checkIn(childrenIds, staffIds, instituteId)
                }
            }
        }
    }
}
