/*
 * Sends attendance replies for one holiday straight to the data source, with no institute lookup,
 * and triggers an activities refresh on success.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.IChildActivitiesPublisher
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ReplyToHoliday(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                     private val holidayDataSource: HolidaysDataSource,
                     private val activitiesPublisher: IChildActivitiesPublisher)
    : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    companion object {
        const val PARAM_HOLIDAY_ID = "holiday_id"
        const val PARAM_REPLIES = "replies"
    }

    /**
     * Both casts run while the Single is built, so a missing or mistyped entry throws from this
     * method instead of failing the Single.
     */
    override fun buildUseCaseSingle(params: Params): Single<String>
            = holidayDataSource.replyToHoliday((params.map[PARAM_HOLIDAY_ID] as? String) as String,
            (params.map[PARAM_REPLIES] as? List<AttendingModel>) as List<AttendingModel>)
            .doOnSuccess { activitiesPublisher.notifyToRefresh() }

}
