/*
 * Pulls a holiday id and a reply list from the params map, forwards them to the holidays data
 * source, and triggers an activities refresh from doOnSuccess.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.IChildActivitiesPublisher
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Replaces the replies already sent to a holiday; tells subscribers once the edit succeeds.
 */
class EditReplyToHoliday(threadExecutor: ThreadExecutor,
                         postThreadExecutor: PostThreadExecutor,
                         private val holidayDataSource: HolidaysDataSource,
                         private val activitiesPublisher: IChildActivitiesPublisher)
    : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    companion object {
        const val PARAM_HOLIDAY_ID = "holiday_id"
        const val PARAM_REPLIES = "replies"
    }

    /**
     * Needed because the list cast cannot check its element type at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun buildUseCaseSingle(params: Params): Single<String> {
        // as? then as: a missing or mistyped value becomes null, and the hard cast then throws
        // from this method.
        val holidayId = params.map[PARAM_HOLIDAY_ID] as? String as String
        // Only the List itself is checked; elements of another type would fail later, when they
        // are read.
        val replies = params.map[PARAM_REPLIES] as? List<HolidayReplyRequestModel> as List<HolidayReplyRequestModel>
        return holidayDataSource.editReplyToHoliday(holidayId, replies)
                .doOnSuccess { activitiesPublisher.notifyToRefresh() }
    }
}
