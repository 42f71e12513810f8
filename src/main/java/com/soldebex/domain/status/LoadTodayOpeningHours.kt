/*
 * Looks up the current institute and fetches its opening hours. It then takes the entry whose id
 * matches today's weekday number and maps that entry's opening and closing millis into a view
 * model.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single
import java.util.Calendar

/**
 * Today's opening and closing time of the current institute; the days' ids are ISO weekdays (1 = Monday).
 */
class LoadTodayOpeningHours(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<OpeningHourDayModelView>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<OpeningHourDayModelView> {
        // Calendar numbers Sunday as 1 through Saturday as 7, in the device's default time zone.
        // Monday gives (2+5)%7+1 = 1 and Sunday gives (1+5)%7+1 = 7. The day is fixed when the
        // Single is built, not when it is subscribed.
        val today = ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1).toString()
        // If no entry has today's id, a default OpeningHourDayModelView() is emitted instead of an
        // error.
        return sessionManager.getCurrentInstitute()
            .flatMap { statusesDataSource.getInstitutionOpeningHours(it.id) }
            .map { days ->
                days.firstOrNull { it.id == today }?.let { OpeningHourDayModelView(it.openingHourMillis, it.closingHourMillis) }
                    ?: OpeningHourDayModelView()
            }
    }
}
