/*
 * Exposes locally stored events through the EventsDataSource contract, handing each load or save
 * of an Event or EventAdmin straight to the EventDao and returning its Single or Completable
 * unchanged.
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

/**
 * Holds no state of its own, so results, errors and scheduling come from the DAO's reactive types.
 */
class EventsLocalDataSource(private val eventDao: EventDao) : EventsDataSource {
    override fun loadEventDetails(eventId: String): Single<Event> = eventDao.loadEvent(eventId)

    override fun saveEvent(event: Event): Completable = eventDao.saveEvent(event)

    /**
     * Admin details use the same event id as loadEventDetails but come from a separate DAO call.
     */
    override fun loadEventAdminDetails(eventId: String): Single<EventAdmin> = eventDao.loadEventAdmin(eventId)

    override fun saveEventAdmin(event: EventAdmin): Completable = eventDao.saveEventAdmin(event)

    override fun createEvent(event: EventDetails): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun editEvent(event: EventDetails): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun deleteEvent(eventId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun editReplyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult> {
        TODO("not implemented")
    }


    override fun replyOnEvent(eventId: String, reply: UserReplyModel): Single<BaseResult> {
        TODO("not implemented")
    }
}
