package com.soldebex.domain.status

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.SettingStatus
import com.soldebex.domain.entities.StatusReport
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * The statuses that can be reported for a selection of a class or group ("selected_children",
 * "selected_staff"): those that fit every selected kind, check-in only while someone selected is not
 * checked in and check-out only while someone is; a status the class has switched off in its settings
 * ("class_statuses") is left out.
 */
class LoadStatusOptions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor
) : BaseSingleUseCase<List<StatusReport>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<StatusReport>> = Single.fromCallable {
        val children = params.getParamValue<List<ClassChild>>("selected_children").orEmpty()
        val staff = params.getParamValue<List<ClassStaff>>("selected_staff").orEmpty()
        val classStatuses = params.getParamValue<List<SettingStatus>>("class_statuses").orEmpty()
        val checkedIn = children.map { it.checkInOutStatus == CHECK_IN } + staff.map { it.checkInOutStatus == CHECK_IN }
        val keys = when {
            children.isNotEmpty() && staff.isNotEmpty() -> CHILDREN_STATUSES.filter { it in STAFF_STATUSES }
            children.isNotEmpty() -> CHILDREN_STATUSES
            staff.isNotEmpty() -> STAFF_STATUSES
            else -> emptyList()
        }
        keys.filter { key ->
            when (key) {
                CHECK_IN -> checkedIn.any { !it }
                CHECK_OUT -> checkedIn.any { it }
                else -> true
            } && classStatuses.none { it.key == key && !it.value }
        }.map { StatusReport(it) }
    }

    companion object {
        private const val CHECK_IN = "check_in"
        private const val CHECK_OUT = "check_out"
        private val CHILDREN_STATUSES = listOf(
            CHECK_IN, CHECK_OUT, "sick", "vacation", "meals", "advanced_meals", "sleep", "wake_up", "diaper_change", "mood", "ouch_report", "trip", "bus"
        )
        private val STAFF_STATUSES = listOf(CHECK_IN, CHECK_OUT, "sick", "vacation", "child_sick", "meeting", "trip", "bus")
    }
}
