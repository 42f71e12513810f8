/*
 * Maps LoadHolidayRepliesParams onto the paged, isReplied-filtered loadHolidayReplies call of
 * HolidaysDataSource and passes both executors to the v2 BaseSingleUseCase.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayComingGroupModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Loads one page of a holiday's replies, grouped by class, either the replied or the not replied ones.
 */
class LoadHolidayAdminReplies(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val holidayDataSource: HolidaysDataSource
) : BaseSingleUseCase<PagedList<HolidayComingGroupModel>, LoadHolidayRepliesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadHolidayRepliesParams?): Single<PagedList<HolidayComingGroupModel>> {
        // Null params return a failed Single instead of throwing, so the IllegalArgumentException
        // reaches the subscriber's error path.
        val replyParams = params ?: return Single.error(IllegalArgumentException("Missing holiday replies params"))
        // holidayId, isReplied and page are forwarded unchanged, and no default page is applied
        // here.
        return holidayDataSource.loadHolidayReplies(replyParams.holidayId, replyParams.isReplied, replyParams.page)
    }
}
