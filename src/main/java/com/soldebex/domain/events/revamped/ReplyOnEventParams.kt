/*
 * Holds the replies and event ID for a reply edit; both default to empty.
 */
package com.soldebex.domain.events.revamped

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.EventReplyRequest

data class ReplyOnEventParams(
        val replies: List<EventReplyRequest> = emptyList(),
        val eventID: String = ""
) : Params
