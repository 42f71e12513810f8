/*
 * Navigation of the reply screen: one call fills its event header and the other its reply form,
 * both from the same event details.
 */
package eu.soldebex.android.app.events.revamp_details.flow

import com.soldebex.domain.entities.EventDetails

interface IReplyOnEventFlow {
    fun openEventDetailsHeader(eventDetails: EventDetails)
    fun openReplyEditEventFragment(eventDetails: EventDetails)
}
