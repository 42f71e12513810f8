/*
 * Lists the notification type keys as compile-time string constants, so each type is spelled in
 * one place.
 */
package com.soldebex.domain.entities

object NotificationTypes {
    const val TYPE_ACTIVITY = "activity"
    const val TYPE_ASSESSMENT = "assessment"
    /**
     * documents and document below are separate values; a check against one does not match the
     * other.
     */
    const val TYPE_DOCUMENTS = "documents"
    const val TYPE_MESSAGE = "message"
    const val TYPE_VACATION = "vacation"
    const val TYPE_OBSERVATION = "observation"
    const val TYPE_REGISTER = "register"
    const val TYPE_PICKUP = "pickup"
    const val TYPE_EVENT = "event"
    const val TYPE_DOCUMENT = "document"
    const val TYPE_FOLDER = "folder"
    /**
     * Uses hyphens where the other values use underscores.
     */
    const val TYPE_TWO_YEARS_ASSESSMENT = "two-years-assessment"
    const val TYPE_PERMITS = "permits"
    const val TYPE_STATUS = "status"
    const val TYPE_ATTACHMENT = "attachment"
    const val TYPE_EL_ACTIVITY = "el_activity"
    const val TYPE_EL_ACTIVITY_REPLY = "el_activity_reply"
    const val TYPE_HOLIDAY = "holiday"
    const val TYPE_REPLY_EVENT = "reply_event"
    const val TYPE_REPLY_HOLIDAY = "reply_holiday"
    const val TYPE_CONVERSATIONS = "conversations"
    const val TYPE_INVOICE_PAYMENT = "invoice_payment"
    const val TYPE_RESET = "reset"
    /**
     * The only name here without the TYPE_ prefix, though it sits with the other type values.
     */
    const val SURVEY_ANSWER = "survey_answer"
    const val TYPE_NEWSFEED = "newsfeed"
}
