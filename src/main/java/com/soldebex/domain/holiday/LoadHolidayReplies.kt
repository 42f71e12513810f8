/*
 * Reads a holiday id from the map-based Params of the base package and loads that holiday's
 * replies through the one-argument loadHolidayReplies.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.HolidayRepliesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Loads the replies to a holiday, grouped by day, for the holiday under "holiday_id".
 */
class LoadHolidayReplies(threadExecutor: ThreadExecutor,
                         postThreadExecutor: PostThreadExecutor,
                         private val holidayDataSource: HolidaysDataSource) : BaseSingleUseCase<HolidayRepliesModel>(threadExecutor, postThreadExecutor) {

    companion object {
        /**
         * The key callers must fill in Params.map, and its value must be a String.
         */
        const val PARAM_HOLIDAY_ID = "holiday_id"
    }

    override fun buildUseCaseSingle(params: Params): Single<HolidayRepliesModel> {
        // If the key is missing or not a String, the safe cast gives null and the hard cast then
        // throws at once, while the Single is being built, not as an error inside it.
        val holidayId = params.map[PARAM_HOLIDAY_ID] as? String as String
        return holidayDataSource.loadHolidayReplies(holidayId)
    }
}
