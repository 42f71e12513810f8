/*
 * Attendance totals, RSVP and Zoom flags of a calendar event; all default to zero or false.
 */
package com.soldebex.domain.entities

data class CalendarEventModel(
    val totalAdults: Int = 0,
    val totalChildren: Int = 0,
    val totalNoReply: Int = 0,
    val isRSVP: Boolean = false,
    val isZoomMeeting: Boolean = false,
    val zoomMeetingModel: ZoomMeetingModel = ZoomMeetingModel()
)
