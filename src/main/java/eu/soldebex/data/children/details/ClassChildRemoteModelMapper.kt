/*
 * Converts a class child in both directions between its server form and the domain ClassChild. The
 * current, full and recent status lists all share one injected status mapper, and the class uses
 * the class mapper. Registration dates are switched between server text and numeric values with
 * the injected date parser. Reading fills a default for every missing field, while writing passes
 * domain values through positionally.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Status

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ClassChildRemote
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.StatusRemote

class ClassChildRemoteModelMapper(
        private val statusModelMapper: ModelMapper<StatusRemote, Status>,
        private val classModelMapper: ModelMapper<ClassRemote, ClassModel>,
        private val dateTimeParser: DateTimeParser
): ModelMapper<ClassChildRemote, ClassChild> {
    /**
     * A missing current status becomes an empty Status from its builder, and a missing class
     * becomes an empty ClassModel, so neither is null in the result. A missing registration date
     * becomes -1. Sleep and wake entries and check-in/out logs are passed through without mapping.
     */
    override fun mapFrom(from: ClassChildRemote): ClassChild {
        return ClassChild.Builder()
                .id(from.id ?: "")
                .fullName(from.fullName ?: "")
                .avatar(from.avatar ?: "")
                .currentStatus(from.currentStatus?.mapFromWith(statusModelMapper) ?: Status.Builder().build())
                .checkInOutStatus(from.checkInOutStatus ?: "")
                .statuses(from.statuses?.mapFromWith(statusModelMapper) ?: emptyList())
                .lastStatuses(from.lastStatuses?.mapFromWith(statusModelMapper) ?: emptyList())
                .registrationDate(from.registrationDate?.let { dateTimeParser.convertFromServerDate(it) } ?: -1)
                .setSleepToday(from.sleepToday ?: false)
                .checkInToday(from.checkInToday ?: false)
                .sleepWakeUp(from.sleepWakeup ?: emptyList())
                .checkInOutLogs(from.checkInOutLogs ?: emptyList())
                .recipientId(from.recipientId ?: "")
                .hasContacts(from.hasContacts ?: false)
                .classModel(from.classModel?.mapFromWith(classModelMapper) ?: ClassModel())
                .build()
    }

    /**
     * Arguments are positional, so their order must match the ClassChildRemote constructor. No
     * class model is passed here. registrationDate is turned back into server text by the date
     * parser.
     */
    override fun mapTo(to: ClassChild): ClassChildRemote {
        return ClassChildRemote(
                to.id,
                to.fullName,
                to.avatar,
                to.currentStatus.mapToWith(statusModelMapper),
                to.checkInOutStatus,
                to.statuses.mapToWith(statusModelMapper),
                to.lastStatuses.mapToWith(statusModelMapper),
                dateTimeParser.convertToServerDate(to.registrationDate),
                to.isSleepToday,
                to.isCheckInToday,
                to.sleepWakeup,
                to.checkInOutLogs,
                to.recipientId,
                to.hasContacts
        )
    }
}
