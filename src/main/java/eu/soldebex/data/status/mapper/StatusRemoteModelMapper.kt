/*
 * Converts status entries between the server shape and the domain Status, filling null counts with
 * 0 and null text with empty strings, and turning the server start date into the number
 * DateTimeParser produces and back again.
 */
package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Status

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.StatusRemote

/**
 * A missing or unreadable start date maps to -1, and -1 maps back to no start date.
 */
class StatusRemoteModelMapper(private val dateTimeParser: DateTimeParser) : ModelMapper<StatusRemote, Status> {

    override fun mapFrom(from: StatusRemote): Status = Status.Builder()
        .type(from.type.orEmpty())
        .name(from.name.orEmpty())
        .total(from.total ?: 0)
        .sleepCheckCount(from.sleepCheckCount ?: 0)
        .time(from.time.orEmpty())
        .startDate(from.startDate?.let { dateTimeParser.convertFromServerDate(it) } ?: -1)
        .totalChildren(from.totalChildren ?: 0)
        .totalStaff(from.totalStaff ?: 0)
        .build()

    /**
     * Only a start date above 0 is sent, so a start date of 0 also goes out as null; totalChildren
     * and totalStaff are not carried back to the server shape.
     */
    override fun mapTo(to: Status): StatusRemote = StatusRemote(
        type = to.type,
        name = to.name,
        total = to.total,
        sleepCheckCount = to.sleepCheckCount,
        time = to.time,
        startDate = to.startDate.takeIf { it > 0 }?.let { dateTimeParser.convertToServerDate(it) }
    )
}
