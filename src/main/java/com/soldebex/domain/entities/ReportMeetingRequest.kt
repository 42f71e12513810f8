/*
 * Wraps a list of meeting report items as a single request.
 */
package com.soldebex.domain.entities

data class ReportMeetingRequest(val items: List<ReportMeetingItem>)
