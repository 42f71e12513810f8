/*
 * Realm-backed EventDao. Each call runs its Realm work only on subscription, inside fromCallable
 * or fromAction, on the subscriber's thread unless subscribeOn says otherwise. The injected
 * mappers convert between Realm rows and domain objects. Events are deleted before they are saved;
 * admin records are saved directly.
 */
package eu.soldebex.data.events

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.EventAdmin
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.EventAdminRealm
import eu.soldebex.data.realm.entities.EventModelRealm
import io.reactivex.Completable
import io.reactivex.Single

/**
 * A load of an id that was never saved fails the Single.
 */
class EventRealmDao(
    private val eventRealmModelMapper: ModelMapper<EventModelRealm, Event>,
    private val eventAdminRealmModelMapper: ModelMapper<EventAdminRealm, EventAdmin>
) : EventDao {

    /**
     * queryFirst takes the first row whose id matches, and the mapper then builds the domain Event
     * from it.
     */
    override fun loadEvent(eventId: String): Single<Event> =
        Single.fromCallable { EventModelRealm().queryFirst { equalTo("id", eventId) } }
            .map { eventRealmModelMapper.mapFrom(it) }

    // EventModelRealm has no primary key, so the stored copy is removed before the new one is written.
    override fun saveEvent(event: Event): Completable = Completable.fromAction {
        EventModelRealm().delete { equalTo("id", event.id) }
        // If mapTo throws here, the delete above has already run and the Completable ends in
        // error.
        eventRealmModelMapper.mapTo(event).save()
    }

    /**
     * Same lookup as loadEvent, against the admin table.
     */
    override fun loadEventAdmin(eventId: String): Single<EventAdmin> =
        Single.fromCallable { EventAdminRealm().queryFirst { equalTo("id", eventId) } }
            .map { eventAdminRealmModelMapper.mapFrom(it) }

    /**
     * Unlike saveEvent, no row is deleted before saving.
     */
    override fun saveEventAdmin(event: EventAdmin): Completable =
        Completable.fromAction { eventAdminRealmModelMapper.mapTo(event).save() }
}
