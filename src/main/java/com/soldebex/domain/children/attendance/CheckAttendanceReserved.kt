/*
 * Expands the params' date range to the first day of every month it touches and loads each month's
 * attendance calendar in order for the current institute. It then flattens the days and keeps the
 * reserved ones within the range as responses.
 */
package com.soldebex.domain.children.attendance

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.AttendanceCheckReservedResponse
import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Observable
import io.reactivex.Single
import org.joda.time.LocalDate

/**
 * Finds the days in the params' range that the child's attendance calendar already marks as sick
 * or vacation, by loading the calendar of each month the range touches.
 */
class CheckAttendanceReserved(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<AttendanceCheckReservedResponse>, AttendanceCheckReservedParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: AttendanceCheckReservedParams?): Single<List<AttendanceCheckReservedResponse>> {
        // Missing params fall back to epoch 0, giving a single-day range. Joda's LocalDate reads
        // the millis in the default time zone.
        val from = LocalDate(params?.fromDate ?: 0L)
        val to = LocalDate(params?.toDate ?: 0L)
        // For example, 15 Jan to 3 Mar gives 1 Jan, 1 Feb and 1 Mar. Comparing month starts
        // against the end date keeps the end month even when the end falls mid-month.
        val months = generateSequence(from.withDayOfMonth(1)) { it.plusMonths(1) }.takeWhile { !it.isAfter(to) }.toList()
        // concatMapSingle loads the months one at a time and keeps their order. One failed month
        // fails the whole result.
        return sessionManager.getCurrentInstitute().flatMap { institute ->
            Observable.fromIterable(months)
                .concatMapSingle { month ->
                    childrenDataSource.loadChildAttendanceCalendar(params?.childId.orEmpty(), institute.id, month.toString(MONTH_FORMAT))
                }
                .flatMapIterable { it }
                .filter { day ->
                    val date = LocalDate(day.dateInMillis)
                    // Days with -1 millis are skipped, and boundary days are kept because both
                    // ends of the range are inclusive.
                    day.dateInMillis != -1L && !date.isBefore(from) && !date.isAfter(to) &&
                        (day.dayInfo == ChildAttendanceCalendarModel.SICK || day.dayInfo == ChildAttendanceCalendarModel.VACATION)
                }
                .map { AttendanceCheckReservedResponse(it.date, it.dayInfo) }
                .toList()
        }
    }

    companion object {
        /**
         * Pattern for the month argument: year, then two-digit month.
         */
        private const val MONTH_FORMAT = "yyyy-MM"
    }
}
