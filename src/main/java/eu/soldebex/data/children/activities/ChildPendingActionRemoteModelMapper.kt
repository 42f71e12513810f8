/*
 * Converts a pending action from the server into a ChildPendingActionModel. The text type becomes
 * a numeric code, and the event, holiday and permission payloads each go through their own
 * injected mapper. The data is checked only for type; each payload is mapped by itself.
 */
package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildPendingActionModel
import com.soldebex.domain.entities.ChildPermission
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.HolidayFeedbackModel

import eu.soldebex.data.entities.ChildPendingActionRemote
import eu.soldebex.data.entities.ChildPermissionRemote
import eu.soldebex.data.entities.EventModelRemoteData
import eu.soldebex.data.entities.HolidayFeedbackRemote

/**
 * Types are 1 for an event, 2 for a holiday and 3 for a permission, 0 when unknown.
 */
class ChildPendingActionRemoteModelMapper(
    private val eventModelMapper: ModelMapper<EventModelRemoteData, Event>,
    private val holidayModelMapper: ModelMapper<HolidayFeedbackRemote, HolidayFeedbackModel>,
    private val permissionModelMapper: UniModelMapper<ChildPermissionRemote, ChildPermission>
) : UniModelMapper<ChildPendingActionRemote, ChildPendingActionModel> {

    /**
     * The type match is exact and case-sensitive, so "Event" or a null type gives 0. All three
     * payloads are filled whatever the type. A missing payload becomes a default-constructed
     * instance rather than null, so a type-2 action still carries an empty Event and
     * ChildPermission.
     */
    override fun mapFrom(from: ChildPendingActionRemote): ChildPendingActionModel = ChildPendingActionModel(
        type = when (from.type) {
            "event" -> 1
            "holiday" -> 2
            "permission" -> 3
            else -> 0
        },
        event = from.event?.mapFromWith(eventModelMapper) ?: Event(),
        holiday = from.holiday?.mapFromWith(holidayModelMapper) ?: HolidayFeedbackModel(),
        permission = from.permission?.mapFromWith(permissionModelMapper) ?: ChildPermission()
    )
}
