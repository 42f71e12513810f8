/*
 * Converts one child's coming entry between its remote form and HolidayComingChildModel.
 * DateTimeParser turns the from and to times into numbers on the way in and back into server time
 * strings on the way out.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.HolidayComingChildModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.HolidayComingChildRemote

/**
 * from and to travel as "HH:mm"; an unparseable time becomes 0.
 */
class HolidayComingChildRemoteModelMapper(
    private val dateTimeParser: DateTimeParser
) : ModelMapper<HolidayComingChildRemote, HolidayComingChildModel> {

    /**
     * Absent strings become empty and an absent withdrawn flag becomes false. An absent isFullDay
     * becomes true, however, so an entry with no flag counts as full day.
     */
    override fun mapFrom(from: HolidayComingChildRemote) = HolidayComingChildModel(
        id = from.id.orEmpty(),
        className = from.className.orEmpty(),
        name = from.name.orEmpty(),
        image = from.image.orEmpty(),
        comment = from.comment.orEmpty(),
        isWithDrawn = from.isWithDrawn ?: false,
        from = dateTimeParser.convertFromServerTimeWithoutSeconds(from.from.orEmpty()) ?: 0,
        to = dateTimeParser.convertFromServerTimeWithoutSeconds(from.to.orEmpty()) ?: 0,
        isFullDay = from.isFullDay ?: true,
        age = from.age.orEmpty()
    )

    override fun mapTo(to: HolidayComingChildModel) = HolidayComingChildRemote(
        id = to.id,
        className = to.className,
        name = to.name,
        image = to.image,
        comment = to.comment,
        isWithDrawn = to.isWithDrawn,
        from = dateTimeParser.convertToServerTime(to.from, WITHOUT_SECONDS),
        to = dateTimeParser.convertToServerTime(to.to, WITHOUT_SECONDS),
        isFullDay = to.isFullDay,
        age = to.age
    )

    private companion object {
        // Created once in the companion and shared by both time conversions in mapTo.
        val WITHOUT_SECONDS = DateTimeParser.TimeOptions(includeSeconds = false)
    }
}
