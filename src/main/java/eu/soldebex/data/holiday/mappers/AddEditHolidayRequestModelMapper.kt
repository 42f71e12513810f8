/*
 * Builds the remote request for adding or editing a holiday from the domain request. mapFrom
 * copies the plain fields through the remote Builder. It turns the start, end and reply Long dates
 * into server date strings, reduces each recipient to its id as an Int, and hands the days list
 * and the reminder to the injected mappers, so their output shapes decide what goes on the wire.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddEditHolidayRequest
import com.soldebex.domain.entities.HolidayDay
import com.soldebex.domain.entities.HolidayRemainder

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.AddEditHolidayRemoteRequest
import eu.soldebex.data.entities.HolidayDayRemote
import eu.soldebex.data.entities.HolidayRemainderRemote

class AddEditHolidayRequestModelMapper(
    private val dayModelMapper: ModelMapper<HolidayDayRemote, HolidayDay>,
    private val dateTimeParser: DateTimeParser,
    private val holidayRemainderModelMapper: ModelMapper<HolidayRemainderRemote, HolidayRemainder>
) : ModelMapper<AddEditHolidayRequest, AddEditHolidayRemoteRequest> {

    override fun mapTo(to: AddEditHolidayRemoteRequest): AddEditHolidayRequest =
        TODO("not implemented")

    override fun mapFrom(from: AddEditHolidayRequest): AddEditHolidayRemoteRequest =
        AddEditHolidayRemoteRequest.Builder()
            .instituteId(from.instituteId)
            .title(from.title)
            .description(from.description)
            .startDate(from.startDate.convertToServerDate())
            .endDate(from.endDate.convertToServerDate())
            .replyDate(from.replyDate.convertToServerDate())
            .recipients(from.recipients.map { it.id.toInt() })
            .days(from.days.mapToWith(dayModelMapper))
            .isDateChanged(from.isDatesChanged)
            .requestAtendance(from.requestAtendance)
            .reminder(from.reminder.mapToWith(holidayRemainderModelMapper))
            .sendNotification(from.sendNotification)
            .build()

    /**
     * The parser may return null, so a date it cannot convert is sent as an empty string instead
     * of stopping the build.
     */
    private fun Long.convertToServerDate() = dateTimeParser.convertToServerDate(this) ?: ""

}
