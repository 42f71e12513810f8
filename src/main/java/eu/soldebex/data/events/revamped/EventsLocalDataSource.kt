/*
 * Implements the same EventsDataSource contract as the remote source, so it can be supplied
 * wherever that interface is expected.
 */
package eu.soldebex.data.events.revamped

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventClassReply
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.EventReplyRequest
import com.soldebex.domain.entities.UserIntegrationsModel
import com.soldebex.domain.events.revamped.EventsDataSource
import io.reactivex.Single

class EventsLocalDataSource : EventsDataSource {
    override fun replyEditOnEvent(eventReplies: List<EventReplyRequest>, eventID: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun loadEventAdminReplies(eventId: String): Single<List<EventClassReply>> {
        TODO("not implemented")
    }

    override fun getLoginZoomLink(): Single<String> {
        TODO("Not yet implemented")
    }

    override fun loadUserIntegrations(): Single<UserIntegrationsModel> {
        TODO("not implemented")
    }

    override fun getServerTime(): Single<String> {
        TODO("not implemented")
    }

    override fun loadEventDetails(eventId: String): Single<EventDetails> {
        TODO("not implemented")
    }

}
