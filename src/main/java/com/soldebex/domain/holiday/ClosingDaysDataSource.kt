/*
 * Contract for loading an institute's closing days between two Long dates as a Single.
 * withWeekEnds defaults to false when omitted.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.entities.ClosingDay

import io.reactivex.Single

interface ClosingDaysDataSource {
    fun loadClosingDaysBetween(instituteId : String,
                               startDate: Long,
                               endDate: Long,
                               withWeekEnds: Boolean = false): Single<List<ClosingDay>>
}
