/*
 * Asks the statuses data source whether a vacation period overlaps others for the given children
 * and staff in the current institute. The caller stores a request in Params under
 * "check_over_lapping_request", and buildOverLappingRequest can build it. buildUseCaseSingle reads
 * the request, waits for the current institute, and forwards the institute id with the request's
 * dates and id lists.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.CheckVacationsOverLappingRequest
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CheckVacationsOverLapping(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<VacationsOverlappingModel>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<VacationsOverlappingModel> {
        // The request is read before the chain is built, so a missing key throws as soon as
        // buildUseCaseSingle runs, not inside the returned Single.
        val request = params.get<CheckVacationsOverLappingRequest>("check_over_lapping_request")!!
        return sessionManager.currentInstitute.flatMap {
            statusesDataSource.checkVecationsOverLapping(
                it.id,
                request.startDate,
                request.endDate,
                request.children,
                request.staff
            )
        }
    }

    companion object {

        /**
         * Null id lists are replaced with empty strings, so the request never holds null children
         * or staff. For example, (null, "s1", start, end) yields children "" and staff "s1".
         */
        fun buildCheckOverLappingRequest(
            childrenIDs: String?, staffIDs: String?,
            startDate: Long, endDate: Long
        ): CheckVacationsOverLappingRequest =
            CheckVacationsOverLappingRequest.Builder()
                .children(childrenIDs ?: "")
                .staff(staffIDs ?: "")
                .startDate(startDate)
                .endDate(endDate)
                .build()
    }
}
