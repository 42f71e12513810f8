/*
 * The publishing side of the event change hub; the updated and deleted notices take the event id,
 * and the created notice takes nothing.
 */
package com.soldebex.domain.events

import com.soldebex.domain.entities.EventAttendeesModelView

interface IEventStatePublisher {

    fun notifyEventCreated()

    fun notifyEventUpdated(eventId: String)

    fun notifyEventDeleted(eventId: String)

    fun notifyEventAttendeesCount(eventAttendeesModelView: EventAttendeesModelView)

    fun notifyAttendEvent(isAttending: Boolean)
}
