/*
 * Use case that expands a start and end date into every day between them and builds one
 * ChildrenAttendingDaysRequest for the child. It sends that request, with the current institute's
 * id, to StatusesDataSource.checkAttendanceConflict.
 */
package com.soldebex.domain.children.report

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildrenAttendingDaysRequest
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.CheckAttendanceConflictRequestParam
import com.soldebex.domain.status.StatusesDataSource
import eu.soldebex.core.domain.datetime.DateTimeParser
import io.reactivex.Single
import org.joda.time.format.DateTimeFormat

/**
 * Asks whether a leave of a child over the params' days (server dates) conflicts with the child's
 * attendance, in the institute the session currently points at.
 */
class CheckChildAttendanceConflict(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<ConflictCheckModel, CheckAttendanceConflictRequestParam>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CheckAttendanceConflictRequestParam?): Single<ConflictCheckModel> {
        // The same pattern both parses the params' dates and prints each generated day, so the
        // days keep the text form of the inputs.
        val format = DateTimeFormat.forPattern(DateTimeParser.DateTimeFormats.DATE_FORMAT)
        // A date string that does not match the pattern makes parseLocalDate throw
        // IllegalArgumentException before any request is made.
        val start = format.parseLocalDate(params?.startDate)
        val end = format.parseLocalDate(params?.endDate)
        // Both ends are included: a start on the 1st and an end on the 3rd gives the 1st, 2nd and
        // 3rd. If end is before start, takeWhile stops at once and days is empty.
        val days = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.map { it.toString(format) }.toList()
        // A child id that is missing or not an integer is sent as 0 rather than failing.
        val request = ChildrenAttendingDaysRequest(params?.childId?.toIntOrNull() ?: 0, days)
        // The single request is wrapped in a one-element list. The conflict check starts only
        // after getCurrentInstitute emits the institute whose id it uses.
        return sessionManager.getCurrentInstitute().flatMap { statusesDataSource.checkAttendanceConflict(it.id, listOf(request)) }
    }
}
