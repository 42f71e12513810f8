/*
 * Local storage contract for events and their admin view in RxJava terms. Loads emit one value or
 * an error, and saves complete or fail.
 */
package eu.soldebex.data.events

import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.EventAdmin

import io.reactivex.Completable
import io.reactivex.Single

interface EventDao {

    fun loadEvent(eventId: String): Single<Event>

    fun saveEvent(event: Event): Completable

    fun loadEventAdmin(eventId: String): Single<EventAdmin>

    fun saveEventAdmin(event: EventAdmin): Completable
}
