/*
 * A contract for batch reply edits, per-class admin replies, the Zoom login link, user
 * integrations, server time and event details, each returned as a Single.
 */
package com.soldebex.domain.events.revamped

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventClassReply
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.EventReplyRequest
import com.soldebex.domain.entities.UserIntegrationsModel
import io.reactivex.Single

interface EventsDataSource {

    /**
     * The event id is the second argument, after the reply list.
     */
    fun replyEditOnEvent(eventReplies: List<EventReplyRequest>, eventID: String): Single<BaseResult>

    fun loadEventAdminReplies(eventId: String): Single<List<EventClassReply>>

    fun getLoginZoomLink(): Single<String>

    fun loadUserIntegrations(): Single<UserIntegrationsModel>

    fun getServerTime(): Single<String>

    fun loadEventDetails(eventId: String): Single<EventDetails>
}
