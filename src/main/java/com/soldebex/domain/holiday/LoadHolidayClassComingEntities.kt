/*
 * Loads the entities of one class on one day of a holiday, filtered by the isComing flag. It
 * resolves the current institute from the session and then forwards that institute's id with the
 * holiday, day and class ids to the holidays data source.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayComingEntitiesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadHolidayClassComingEntities(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val holidayDataSource: HolidaysDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<HolidayComingEntitiesModel, LoadHolidayClassComingEntitiesParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadHolidayClassComingEntitiesParams?): Single<HolidayComingEntitiesModel> {
        return sessionManager.getCurrentInstitute().flatMap {
            // When params is null, each id becomes empty and isComing becomes false, which matches
            // the defaults of LoadHolidayClassComingEntitiesParams.
            holidayDataSource.loadHolidayClassComingEntities(
                it.id,
                params?.holidayId ?: "",
                params?.dayId ?: "",
                params?.classId ?: "",
                params?.isComing ?: false
            )
        }
    }
}
