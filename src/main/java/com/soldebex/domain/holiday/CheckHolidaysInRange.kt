/*
 * Checks with the holiday data source whether holidays exist between two dates for a list of
 * recipients in the session's current institute. The current institute is resolved first. Inside
 * flatMap, start_date, end_date and recipients are then read from the params map, both dates are
 * formatted for the server, and the Single from checkHolidaysExist becomes the result.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.HolidayRange
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CheckHolidaysInRange(threadExecutor : ThreadExecutor,
                           postThreadExecutor: PostThreadExecutor,
                           val sessionManager: ISessionManager,
                           private  val holidayDataSource: HolidaysDataSource,
                           var dateFormatter: DateFormatter
) : BaseSingleUseCase<HolidayRange>(threadExecutor, postThreadExecutor){

    override fun buildUseCaseSingle(params: Params): Single<HolidayRange> {

        return sessionManager.getCurrentInstitute()
                .flatMap {instituteModel ->
                    val instituteID = instituteModel.id
                    // A missing date key falls back to 0L before formatting. A key whose value is
                    // null or not a Long throws inside the mapper, and RxJava turns that into an
                    // error of the returned Single.
                    val startDate = if (params.map.containsKey("start_date")) params.map["start_date"] as? Long as Long else 0L
                    val sDate = dateFormatter.formatToServerDate(startDate)
                    val endDate = if (params.map.containsKey("end_date")) params.map["end_date"] as? Long as Long else 0L
                    val eDate = dateFormatter.formatToServerDate(endDate)
                    // Recipients has no fallback, so a missing or non-list value makes the Single
                    // fail in the same way.
                    @Suppress("UNCHECKED_CAST")
                    val recipients = params.map["recipients"] as? List<Int> as List<Int>


                    return@flatMap holidayDataSource.checkHolidaysExist(instituteID, sDate, eDate, recipients)
                }

    }

}
