/*
 * A contract for event storage: the create, edit, load, reply and delete calls return Single
 * results, while saveEvent and saveEventAdmin return a Completable that carries no value.
 */
package com.soldebex.domain.events

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.EventAdmin
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.UserReplyModel
import io.reactivex.Completable
import io.reactivex.Single

interface EventsDataSource {

    fun createEvent(event: EventDetails): Single<BaseResult>

    fun editEvent(event: EventDetails): Single<BaseResult>

    fun loadEventDetails(eventId: String): Single<Event>

    fun loadEventAdminDetails(eventId: String): Single<EventAdmin>

    fun replyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult>

    /**
     * Takes the same arguments as replyOnEvent, but applies to a reply that already exists.
     */
    fun editReplyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult>

    fun deleteEvent(eventId: String): Single<BaseResult>

    fun saveEvent(event: Event): Completable

    fun saveEventAdmin(event: EventAdmin): Completable
}
