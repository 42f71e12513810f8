/*
 * Builds the pickup request body from a domain pickup model and uses the injected DateTimeParser
 * to format the pickup time for the server.
 */
package eu.soldebex.data.children.pickup

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildPickupModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildPickupRequest

class ChildPickUpRequestModelMapper(var dateTimeParser: DateTimeParser) :
        ModelMapper<ChildPickupRequest, ChildPickupModel> {
    override fun mapFrom(from: ChildPickupRequest): ChildPickupModel {
        TODO("not implemented")
    }

    /**
     * An empty personId is sent as null, and the time is formatted with includeSeconds(false),
     * matching how the remote mapper writes pickups.
     */
    override fun mapTo(to: ChildPickupModel): ChildPickupRequest {
        return ChildPickupRequest(
            userId = if (to.personId == "") null else to.personId,
            name = to.name,
            pickUpDateTime = dateTimeParser.convertToServerTime(
                to.pickupDateTime,
                DateTimeParser.TimeOptions.Builder()
                    .includeSeconds(false)
                    .build()
            )
        )
    }
}
