/*
 * Converts child pickup records between the remote shape and the domain model in both directions.
 * Date-time strings go through the injected DateTimeParser, and the nested person goes through the
 * injected contact mapper. Reading replaces each missing remote field with a default value.
 * Writing sends only the user, name, times and person, and leaves the server-managed fields null
 * and the child id empty.
 */
package eu.soldebex.data.children.pickup

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.Contact

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildContactModelRemote
import eu.soldebex.data.entities.ChildPickupModelRemote

class ChildPickUpRemoteModelMapper(
    var dateTimeParser: DateTimeParser,
    var childContactRemoteModelMapper: ModelMapper<ChildContactModelRemote, Contact>
) : ModelMapper<ChildPickupModelRemote, ChildPickupModel> {
    /**
     * Missing strings become "", and a missing person becomes an empty contact. The pickup time
     * becomes -1L when the parser yields null, which includes a missing value passed on as "".
     */
    override fun mapFrom(from: ChildPickupModelRemote): ChildPickupModel {
        return ChildPickupModel(
            id = from.id ?: "",
            childId = from.childId ?: "",
            personId = from.userId ?: "",
            name = from.name.orEmpty(),
            createdAt = from.createdAt.orEmpty(),
            updatedAt = from.updatedAt.orEmpty(),
            deletedAt = from.deletedAt.orEmpty(),
            isPerson = from.isPerson.orEmpty(),
            pickupDateTime = dateTimeParser.convertFromServerTime(from.pickupDateTime ?: "") ?: -1L,
            person = childContactRemoteModelMapper.mapFrom(from.person ?: ChildContactModelRemote())
        )
    }

    /**
     * An empty personId or an empty person id is sent as null, so "" means no person. editedAt is
     * built from the same pickupDateTime as pickupDateTime, and both are formatted without
     * seconds.
     */
    override fun mapTo(to: ChildPickupModel): ChildPickupModelRemote {
        return ChildPickupModelRemote(
            id = null,
            childId = "",
            userId = if (to.personId == "") null else to.personId,
            name = to.name,
            createdAt = null,
            updatedAt = null,
            deletedAt = null,
            isPerson = null,
            pickupDateTime = dateTimeParser.convertToServerTime(
                to.pickupDateTime,
                DateTimeParser.TimeOptions.Builder()
                    .includeSeconds(false)
                    .build()
            ),
            editedAt = dateTimeParser.convertToServerTime(
                to.pickupDateTime,
                DateTimeParser.TimeOptions.Builder()
                    .includeSeconds(false)
                    .build()
            ),
            person = if (to.person.id == "") null else childContactRemoteModelMapper.mapTo(to.person)
        )
    }
}
