/*
 * Loads the coming-entities model for one holiday day: it resolves the current institute, then
 * queries the holidays data source with that institute's id plus the holiday id, day id and coming
 * flag.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayComingEntitiesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadHolidayComingEntities(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val holidayDataSource: HolidaysDataSource,
  private val sessionManager: ISessionManager
) : BaseSingleUseCase<HolidayComingEntitiesModel, LoadHolidayComingEntitiesParams>(threadExecutor, postThreadExecutor) {

  override fun buildUseCaseSingle(params: LoadHolidayComingEntitiesParams?): Single<HolidayComingEntitiesModel> {
    // When params is null, the holiday id and day id fall back to empty and the coming flag to
    // false, the same as the params defaults.
    return sessionManager.currentInstitute.flatMap { instituteModel ->
      holidayDataSource.loadHolidayComingEntities(
        instituteModel.id,
        params?.holidayId ?: "",
        params?.dayId ?: "",
        params?.isComing ?: false
      )
    }
  }
}
