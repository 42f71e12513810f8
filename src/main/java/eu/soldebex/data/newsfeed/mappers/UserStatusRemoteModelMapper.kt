/*
 * Converts user status data between the server response model and the domain model. Incoming data
 * may leave any field null. mapFrom replaces each null with an empty string, a default object or
 * -1L, so the domain model is fully populated. The date passes through the injected DateTimeParser
 * in both directions, and child and class staff data go through their own injected mappers.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.UserStatusModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.ClassStaffRemote
import eu.soldebex.data.entities.UserStatusModelRemote

internal class UserStatusRemoteModelMapper(
    var childRemoteModelMapper: ModelMapper<ChildModelRemote, ChildModel>,
    var staffRemoteModelMapper: ModelMapper<ClassStaffRemote, ClassStaff>,
    private val dateParser: DateTimeParser
) : ModelMapper<UserStatusModelRemote, UserStatusModel> {

    /**
     * If dateTime is absent, an empty string is passed to the parser. If the parser returns null,
     * dateTime becomes -1L, so -1L marks a missing or unparseable date.
     */
    override fun mapFrom(from: UserStatusModelRemote): UserStatusModel {
        return UserStatusModel.Builder()
            .body(from.body ?: "")
            .type(from.type ?: "")
            .dateTime(dateParser.convertFromServerDate(from.dateTime ?: "") ?: -1L)
            .dateTimeText(from.dateTimeText ?: "")
            .childModel(from.child?.mapFromWith(childRemoteModelMapper) ?: ChildModel())
            .classStaff(from.staffRemote?.mapFromWith(staffRemoteModelMapper) ?: ClassStaff())
            .userType(from.userType ?: "")
            .build()
    }

    /**
     * Values are copied as they are, with no null handling, since the domain fields are read
     * directly. A -1L dateTime from a failed parse reaches convertToServerDate unchanged.
     */
    override fun mapTo(to: UserStatusModel): UserStatusModelRemote {
        return UserStatusModelRemote(
            body = to.body,
            type = to.type,
            userType = to.userType,
            dateTime = dateParser.convertToServerDate(to.dateTime),
            dateTimeText = to.dateTimeText,
            child = to.child.mapToWith(childRemoteModelMapper),
            staffRemote = to.classStaff.mapToWith(staffRemoteModelMapper))
    }
}
