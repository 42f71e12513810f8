/*
 * Gathers the action keys as compile-time string constants in one object, so callers compare
 * against a single spelling of each key. Because they are const val, the values are inlined where
 * used, and a changed value takes effect only in code compiled again against it.
 */
package com.soldebex.domain.entities

object NotificationActions {
    const val ACTION_CREATE = "create"
    const val ACTION_REVIEW_OBSERVATION = "review_observation"
    const val ACTION_PUBLISH_OBSERVATION = "publish_observation"
    /**
     * Here and in several constants below (rejected newsfeed, reply comment, shared folder and
     * shared document), the value does not repeat the name; matching uses the value, so a constant
     * can be renamed but its string must stay.
     */
    const val ACTION_EDIT_OBSERVATION = "update_published_observation"
    const val ACTION_ADD_OBSERVATION = "add_observation"
    const val ACTION_ADD_OBSERVATION_COMMENT = "add_observation_comment"
    const val ACTION_UPDATE_UNPUBLISHED_OBSERVATION ="update_unpublished_observation"
    const val ACTION_ON_BUS = "on_bus"
    const val ACTION_OFF_BUS = "off_bus"
    const val ACTION_CHANGE_REQUEST = "change_request"
    const val ACTION_LIVE_MEETING = "live_meeting"
    const val ACTION_REPORT_SICK = "report_sick_leave"
    const val ACTION_REPORT_VACATION = "report_vacation"
    const val ACTION_ADD_NEWSFEED = "add_newsfeed"
    const val ACTION_EDIT_NEWSFEED = "edit_newsfeed"
    const val ACTION_REJECTED_NEWS_FEED = "reject_newsfeed"
    const val ACTION_DELETE_NEWSFEED = "delete_newsfeed"
    const val ACTION_ON_TRIP = "on_trip"
    const val ACTION_OFF_TRIP = "off_trip"
    const val ACTION_CHECK_OUT = "check_out"
    const val ACTION_CHECK_IN = "check_in"
    const val ACTION_SLEEP = "child_sleep"
    const val ACTION_WAKEUP = "child_wake_up"
    const val ACTION_ADD_COMMENT = "add_comment"
    const val ACTION_REPLY_COMMENT_CREATED = "reply_comment_added"
    const val ACTION_EDIT = "edit"
    const val ACTION_DELETE = "delete"
    const val ACTION_CHECK_OUT_AUTO = "check_out_auto"
    const val ACTION_SURVEY_SKIPPED = "survey_skipped"
    const val ACTION_SURVEY_SUBMITTED = "survey_submitted"
    const val ACTION_TAG = "tag"
    const val ACTION_SEND = "send"
    const val ACTION_SHARED_FOLDER = "folder_shared"
    const val ACTION_SHARED_DOCUMENT = "document_shared"
    const val ACTION_REMINDER = "reminder"
    const val ACTION_EL_ACTIVITY_CREATED = "activity_created"
    const val ACTION_EL_ACTIVITY_REPLY_CREATED = "activity_reply_created"

    /**
     * The payment values are plain words without the pattern of the others, so a bare pending or
     * success only reads as a payment state where the context is already a payment; the canceled
     * state is spelled cancel.
     */
    const val ACTION_PAYMENT_PENDING: String = "pending"
    const val ACTION_PAYMENT_SUCCESS: String = "success"
    const val ACTION_PAYMENT_FAILED: String = "failed"
    const val ACTION_PAYMENT_CANCELED: String = "cancel"
}
