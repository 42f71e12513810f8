/*
 * Turns the "staff" entry of Params into meeting-report rows sorted by full name, built lazily
 * inside a Single.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ReportMeetingItem
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadReportMeetingItems constructor(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<ReportMeetingItem>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<ReportMeetingItem>> {
        return Single.fromCallable {
            // A missing "staff" key makes this cast throw, and Single.fromCallable then emits that
            // exception as an error.
            val staff = params.map["staff"] as List<ClassStaff>
            val meetingItems = mutableListOf<ReportMeetingItem>()
            // onMeeting is true only when the member has no status of type on_meeting, and
            // canReport is false for child_vacation, child_sick or has_child_sick.
            meetingItems.addAll(staff.sortedBy { it.fullName }.map { staffItem ->
                ReportMeetingItem.Builder().id(staffItem.id)
                    .onMeeting(staffItem.statuses.firstOrNull { it.type == "on_meeting" } == null)
                    .timeDisplay("").type("staff").user(staffItem)
                    .canReport(staffItem.currentStatus.type != "child_vacation" && staffItem.currentStatus.type != "child_sick" && staffItem.currentStatus.type != "has_child_sick")
                    .build()
            })
            meetingItems
        }
    }

}
