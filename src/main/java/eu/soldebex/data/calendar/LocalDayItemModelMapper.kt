/*
 * Turns a stored WeekDayItemRealm into a domain CalendarDayItemsModel by copying its fields in
 * constructor order and passing each stored recipient through the injected recipient mapper.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.Recipients

import eu.soldebex.data.realm.entities.RecipientsRealm
import eu.soldebex.data.realm.entities.WeekDayItemRealm

class LocalDayItemModelMapper(var localRecipientModelMapper: ModelMapper<RecipientsRealm, Recipients>)
    : ModelMapper<WeekDayItemRealm, CalendarDayItemsModel> {

    override fun mapFrom(item: WeekDayItemRealm): CalendarDayItemsModel {
        // Arguments are positional; the sixth is always an empty string, and the last two are
        // fixed at false and an empty list, so those fields never carry stored data.
        return CalendarDayItemsModel(
                item.id, item.contentType, item.contentId,
                item.title, item.date, "",
                item.startTime, item.endTime,
                item.remainingRecipients, mapRecipientsList(item.recipients),false, emptyList()
        )
    }

    override fun mapTo(to: CalendarDayItemsModel): WeekDayItemRealm {
        TODO("not implemented")
    }

    /**
     * Keeps list order, and an empty recipient list yields an empty list.
     */
    private fun mapRecipientsList(recipients: List<RecipientsRealm>): List<Recipients> {
        return recipients.map { mapRecipient(it) }
    }

    private fun mapRecipient(item: RecipientsRealm): Recipients {
        return localRecipientModelMapper.mapFrom(item)
    }

}
