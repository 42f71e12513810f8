/*
 * Sends a batch of child replies for one holiday under the current institute, then tells the
 * activities publisher to refresh once the data source succeeds. Params are read only after the
 * institute arrives.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.IChildActivitiesPublisher
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ReplyChildrenToHoliday(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                             private val sessionManager: ISessionManager,
                             private val holidayDataSource: HolidaysDataSource,
                             private val activitiesPublisher: IChildActivitiesPublisher)
    : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    /**
     * Keys the caller must put into Params.map before execution.
     */
    companion object {
        const val PARAM_HOLIDAY_ID = "holiday_id"
        const val PARAM_REPLIES = "replies"
    }

    override fun buildUseCaseSingle(params: Params): Single<String> = sessionManager.currentInstitute
            .flatMap {
                // A missing or non-String id makes the safe cast yield null and the hard cast
                // throw; inside flatMap this fails the Single rather than throwing.
                val holidayId = (params.map[PARAM_HOLIDAY_ID] as? String) as String
                // The generic cast is unchecked, so wrong element types surface only later.
                val replies = (params.map[PARAM_REPLIES] as? List<HolidayReplyRequestModel>) as List<HolidayReplyRequestModel>
                holidayDataSource.replyChildrenToHoliday(it.id, holidayId, replies)
            }
            .doOnSuccess { activitiesPublisher.notifyToRefresh() }

}
