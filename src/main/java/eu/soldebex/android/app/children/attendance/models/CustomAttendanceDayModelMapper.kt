package eu.soldebex.android.app.children.attendance.models

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.OpeningHourDayModel

/**
 * A working day of the institute becomes a selected custom attendance day without times.
 */
class CustomAttendanceDayModelMapper : UniModelMapper<OpeningHourDayModel, CustomAttendanceDayModel> {

    override fun mapFrom(from: OpeningHourDayModel): CustomAttendanceDayModel =
        CustomAttendanceDayModel(dayIndex = from.id?.toIntOrNull() ?: 0, dayName = from.dayName)
}
