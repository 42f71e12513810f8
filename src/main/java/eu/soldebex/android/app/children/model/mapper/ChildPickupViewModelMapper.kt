/*
 * Converts a pickup both ways, reading the person flag loosely and writing it back as "1" or "0".
 * The display text is built here from the chosen name and, for saved pickups, the formatted time.
 */
package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.Contact

import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.ContactView

/**
 * Who picks a child up and when, between its model (from) and its view (to). The view's text
 * names the person (a contact or someone else) and the pickup time.
 */
class ChildPickupViewModelMapper(
    private val contactMapper: ModelMapper<Contact, ContactView>,
    private val dateFormatter: DateFormatter
) : ModelMapper<ChildPickupModel, ChildPickupModelView> {

    override fun mapFrom(from: ChildPickupModel): ChildPickupModelView {
        // Accepts "1" or "true" in any case; e.g. "TRUE" gives true, while "0", "yes" or "" give
        // false.
        val isPerson = from.isPerson == "1" || from.isPerson.toBoolean()
        // The contact is mapped even when someone else picks up, because the view always carries
        // it.
        val person = contactMapper.mapFrom(from.person)
        val pickerName = if (isPerson) person.fullName else from.name
        // The time is added only when the id is set and the time isn't -1. Example: a contact
        // "Sam" with a set time gives "Sam" followed by the formatted time; an unsaved pickup
        // gives just "Sam".
        return ChildPickupModelView(
            id = from.id,
            childId = from.childId,
            personId = from.personId,
            name = from.name,
            isPerson = isPerson,
            pickupDateTime = from.pickupDateTime,
            person = person,
            pickupText = if (from.id.isEmpty() || from.pickupDateTime == -1L) pickerName
            else "$pickerName ${dateFormatter.formatDisplayTime(from.pickupDateTime)}"
        )
    }

    /**
     * mapFrom reads this "1" or "0" back to the same flag.
     */
    override fun mapTo(to: ChildPickupModelView): ChildPickupModel = ChildPickupModel(
        id = to.id,
        childId = to.childId,
        personId = to.personId,
        name = to.name,
        isPerson = if (to.isPerson) "1" else "0",
        pickupDateTime = to.pickupDateTime,
        person = contactMapper.mapTo(to.person)
    )
}
