/*
 * Turns the children and staff lists passed in params into rows for reporting bus presence, with
 * children first and then staff, each group sorted by full name. The work runs inside
 * fromCallable, so a missing or wrongly typed list surfaces as an error on the returned Single
 * instead of a throw while the Single is built.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.ReportBusItem
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadReportBusItems(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<ReportBusItem>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<ReportBusItem>> {
        return Single.fromCallable {
            // The safe cast yields null for a missing key, and the following hard cast then
            // throws. Element types are not checked because of generic erasure.
            @Suppress("UNCHECKED_CAST")
            val listOfChildren = params.map["children"] as? List<ClassChild> as List<ClassChild>
            @Suppress("UNCHECKED_CAST")
            val listOfStaff = params.map["staff"] as? List<ClassStaff> as List<ClassStaff>

            val result = mutableListOf<ReportBusItem>()

            // onBus is set true only when no status in the child's list has type on_bus, so an
            // empty status list gives true.
            result.addAll(listOfChildren.sortedBy { it.fullName }.map { child ->
                ReportBusItem.Builder()
                    .id(child.id)
                    .onBus(!child.statuses.any { status -> status.type == "on_bus" })
                    .timeDisplay("")
                    .type("child")
                    .user(child)
                    .canReport(
                        !(child.currentStatus.type == "child_vacation"
                                || child.currentStatus.type == "child_sick")
                    )
                    .build()
            })
            // Staff are barred from reporting for one status type more than children:
            // has_child_sick, in addition to child_vacation and child_sick.
            result.addAll(listOfStaff.sortedBy { it.fullName }.map { staff ->
                ReportBusItem.Builder()
                    .id(staff.id)
                    .onBus(!staff.statuses.any { status -> status.type == "on_bus" })
                    .timeDisplay("")
                    .type("staff")
                    .user(staff)
                    .canReport(
                        !(staff.currentStatus.type == "child_vacation"
                                || staff.currentStatus.type == "child_sick"
                                || staff.currentStatus.type == "has_child_sick")
                    )
                    .build()
            })
            result
        }
    }
}
