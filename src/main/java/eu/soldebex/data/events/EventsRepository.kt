/*
 * Combines a remote and a local EventsDataSource behind the same interface. Creating, editing,
 * replying and deleting go only to the remote source, and saves go only to the local source. The
 * two load methods fetch from the remote source and pass each result to the matching save before
 * it is emitted, so reading an event also stores it locally.
 */
package eu.soldebex.data.events

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.EventAdmin
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.UserReplyModel
import com.soldebex.domain.events.EventsDataSource
import io.reactivex.Completable
import io.reactivex.Single

class EventsRepository(
    private val remoteDataSource: EventsDataSource,
    private val localDataSource: EventsDataSource
) : EventsDataSource {

    /**
     * Create, edit, reply and delete write nothing locally, so the local copy changes only through
     * the two loads or a direct save call.
     */
    override fun createEvent(event: EventDetails): Single<BaseResult> {
        return remoteDataSource.createEvent(event)
    }

    override fun editEvent(event: EventDetails): Single<BaseResult> {
        return remoteDataSource.editEvent(event)
    }

    override fun loadEventDetails(eventId: String): Single<Event> {
        // Blocks inside doOnSuccess until the local save completes, so the event reaches the
        // subscriber only after storage. A save error surfaces as an error of this Single.
        return remoteDataSource.loadEventDetails(eventId).doOnSuccess {
            saveEvent(it).blockingAwait()
        }
    }

    override fun loadEventAdminDetails(eventId: String): Single<EventAdmin> {
        // Admin details are stored with saveEventAdmin in the same blocking way, so a failed local
        // write fails this load even though the remote call succeeded.
        return remoteDataSource.loadEventAdminDetails(eventId).doOnSuccess {
            saveEventAdmin(it).blockingAwait()
        }
    }

    override fun replyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult> {
        return remoteDataSource.replyOnEvent(eventId, reply)
    }

    override fun editReplyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult> {
        return remoteDataSource.editReplyOnEvent(eventId, reply)
    }

    override fun deleteEvent(eventId: String): Single<BaseResult> {
        return remoteDataSource.deleteEvent(eventId)
    }

    /**
     * Both loads call these methods, so changing where a save goes also changes where loaded
     * events are stored.
     */
    override fun saveEvent(event: Event): Completable {
        return localDataSource.saveEvent(event)
    }

    override fun saveEventAdmin(event: EventAdmin): Completable {
        return localDataSource.saveEventAdmin(event)
    }
}
