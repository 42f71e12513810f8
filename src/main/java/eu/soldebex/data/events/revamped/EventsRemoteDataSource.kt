/*
 * Fetches event data through EventsApi and turns each response into a domain value, passing every
 * resulting Single through the base class's callSingle. When a response has no data field, each
 * method has its own rule: some methods fall back to empty or null values, and event details fails
 * with ParseResponseException.
 */
package eu.soldebex.data.events.revamped

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventClassReply
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.EventReplyRequest
import com.soldebex.domain.entities.UserIntegrationsModel
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.events.revamped.EventsDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.EventClassReplyRemote
import eu.soldebex.data.entities.EventDetailsRemoteResponse
import io.reactivex.Single

class EventsRemoteDataSource(
        private val eventsApi: EventsApi,
        private val eventDetailsMapper: ModelMapper<EventDetailsRemoteResponse, EventDetails>,
        private val eventClassReplyMapper: ModelMapper<EventClassReplyRemote, EventClassReply>
) : BaseRemoteDataSource(), EventsDataSource {
    override fun loadEventAdminReplies(eventId: String): Single<List<EventClassReply>> {
        return callSingle(
                eventsApi.loadEventReplies(eventId).flatMap {
                    // With a null data field, the !! operator throws NullPointerException inside
                    // flatMap, so the Single ends in that error and does not emit an empty list.
                    Single.just(it.data!!.mapFromWith(eventClassReplyMapper))
                }
        )
    }

    override fun getLoginZoomLink(): Single<String> {
        return callSingle(
                eventsApi.getZoomLoginLink().flatMap {
                    // A missing data object or a missing link both produce an empty string.
                    Single.just(it.data?.link.orEmpty())
                }
        )
    }

    /**
     * zoomIntegration is passed on unchanged, so it is null when the response has no data.
     */
    override fun loadUserIntegrations(): Single<UserIntegrationsModel> =
        callSingle(eventsApi.getUserIntegrations().map { UserIntegrationsModel(it.data?.zoomIntegration) })

    override fun getServerTime(): Single<String> = callSingle(eventsApi.getServerTime().map { it.data.orEmpty() })

    override fun replyEditOnEvent(eventReplies: List<EventReplyRequest>, eventID: String): Single<BaseResult> {
        return callSingle(
                eventsApi.replyOnEvent(eventID, eventReplies).flatMap {
                    // Only the server message is kept; a null message becomes empty text.
                    Single.just(BaseResult.Builder().message(it.message.orEmpty()).build())
                }
        )
    }

    override fun loadEventDetails(eventId: String): Single<EventDetails> {
        return callSingle(
                eventsApi.loadEventDetails(eventId).flatMap {
                    // Reading data once into a local val lets the null check also make it usable
                    // as non-null in the mapping branch.
                    val data = it.data
                    // A response without data becomes a ParseResponseException error, not a
                    // default EventDetails.
                    if (data != null)
                        Single.just(data.mapFromWith(eventDetailsMapper))
                    else
                        Single.error(ParseResponseException())
                }
        )
    }
}
