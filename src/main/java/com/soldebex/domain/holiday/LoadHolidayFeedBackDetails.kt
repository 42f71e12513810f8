/*
 * Loads a holiday's feedback details for one child: it resolves the current institute, then
 * queries the holidays data source with that institute's id and the holiday and child ids from
 * params.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadHolidayFeedBackDetails(
  threadExecutor: ThreadExecutor,
  postThreadExecutor: PostThreadExecutor,
  private val sessionManager: ISessionManager,
  private val holidayDataSource: HolidaysDataSource
) : BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>(threadExecutor, postThreadExecutor) {

  override fun buildUseCaseSingle(params: LoadHolidayDetailsParams?): Single<HolidayFeedbackModel> {
    return sessionManager.currentInstitute.flatMap { instituteModel ->
      params?.let {
        // This calls loadHolidayDetails, while the V3 use case calls loadHolidayDetailsV3 with the
        // same arguments.
        holidayDataSource.loadHolidayDetails(instituteModel.id, params.holidayID, params.childID)
      }
    }
  }

}
