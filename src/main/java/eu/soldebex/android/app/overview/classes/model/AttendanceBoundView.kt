package eu.soldebex.android.app.overview.classes.model

import com.soldebex.domain.entities.AttendanceBound

/**
 * One attendance bar: startValue is the absolute start in millis, the other values are offsets
 * from it (worked so far, planned, and up to closing time).
 */
class AttendanceBoundView(
    val attendanceBound: AttendanceBound,
    val startValue: Long,
    val currentValue: Long,
    val endValue: Long,
    val maxValue: Long,
    val classId: String,
    val currentType: String
)
