/*
 * Builds trip-report rows from the "children" and "staff" entries of Params, built lazily inside a
 * Single. Children come first, then staff, and each group is sorted by full name. Both groups use
 * the same builder steps and differ only in their type tag and in which current statuses block
 * reporting.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ReportTripItem
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadReportTripItems constructor(
    threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<ReportTripItem>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<ReportTripItem>> {
        return Single.fromCallable {
            // Both keys must be present, or the failing cast turns the Single into an error.
            val children = params.map["children"] as List<ClassChild>
            val staff = params.map["staff"] as List<ClassStaff>

            val tripItems = mutableListOf<ReportTripItem>()


            // onTrip is true only when the child has no status of type on_trip, and a child on
            // child_vacation or child_sick cannot be reported.
            tripItems.addAll(children.sortedBy { it.fullName }.map { child ->
                ReportTripItem.Builder().id(child.id)
                    .onTrip(child.statuses.firstOrNull { it.type == "on_trip" } == null)
                    .timeDisplay("").type("child").user(child)
                    .canReport(child.currentStatus.type != "child_vacation" && child.currentStatus.type != "child_sick")
                    .build()
            })

            // Staff rows are appended after all children, and has_child_sick also blocks them. For
            // example, children B and A with staff C give rows A, B, C.
            tripItems.addAll(staff.sortedBy { it.fullName }.map { staffItem ->
                ReportTripItem.Builder().id(staffItem.id)
                    .onTrip(staffItem.statuses.firstOrNull { it.type == "on_trip" } == null)
                    .timeDisplay("").type("staff").user(staffItem)
                    .canReport(staffItem.currentStatus.type != "child_vacation" && staffItem.currentStatus.type != "child_sick" && staffItem.currentStatus.type != "has_child_sick")
                    .build()
            })

            tripItems
        }
    }

}
