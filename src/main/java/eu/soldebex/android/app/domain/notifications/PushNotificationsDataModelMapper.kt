/*
 * Turns the raw type and action strings of a push payload into the numeric codes of
 * PushNotificationDataModel, leaving id and institutionId unchanged. FireBaseMessagingService
 * builds these models for incoming messages and writes the codes into the deep link intent and its
 * data URI. Names present in both this mapper and NotificationsItemModelMapper get the same code
 * in both tables. This mapper also has payment entries that the other lacks.
 */
package eu.soldebex.android.app.domain.notifications

import com.soldebex.domain.base.mappers.ModelMapper
import eu.soldebex.data.entities.PushNotificationDataResponse

class PushNotificationsDataModelMapper : ModelMapper<PushNotificationDataResponse, PushNotificationDataModel> {

    override fun mapFrom(from: PushNotificationDataResponse): PushNotificationDataModel =
        PushNotificationDataModel(
            type = mapNotificationType(from.type),
            action = mapNotificationAction(from.action),
            id = from.id,
            institutionId = from.institutionId
        )

    override fun mapTo(to: PushNotificationDataModel): PushNotificationDataResponse {
        TODO("Not implemented operation")
    }

    /**
     * An unknown type gives -1, which then shows up in the deep link URI. For example,
     * "survey_answer" with action "create", id "5" and child "9" produces notification--1-0-5-9.
     */
    private fun mapNotificationType(notificationType: String) =
        when (notificationType) {
            "activity"                 -> 0
            "event"                    -> 1
            "holiday"                  -> 2
            "newsfeed"                 -> 3
            "status"                   -> 4
            "pickup"                   -> 5
            "message"                  -> 6
            "observation"              -> 7
            "assessment"               -> 8
            "two-years-assessment"     -> 9
            "vacation"                 -> 10
            "permits"                  -> 11
            "document"                 -> 13
            "folder"                   -> 14
            "el_activity"              -> 15
            "el_activity_reply"        -> 16
            "invoice_payment"          -> 18

            else -> -1
        }

    /**
     * Payment outcome strings take codes 35 to 38 (success 35, failed 36, cancel 37, pending 38),
     * all above every action code in the item mapper. Any other unlisted string gives -1.
     */
    private fun mapNotificationAction(notificationAction: String) =
        when (notificationAction) {
            "create"                  -> 0
            "reminder"                -> 1
            "edit"                    -> 3
            "edit_newsfeed"           -> 3
            "delete"                  -> 4
            "delete_newsfeed"         -> 4
            "on_trip"                 -> 5
            "off_trip"                -> 6
            "on_bus"                  -> 7
            "off_bus"                 -> 8
            "child_sleep"             -> 9
            "child_wake_up"           -> 10
            "check_in"                -> 11
            "check_out"               -> 12
            "check_out_auto"          -> 13
            "add_comment"             -> 15
            "send"                    -> 16
            "add_observation"         -> 17
            "change_request"          -> 18
            "update_published_observation" -> 19
            "publish_observation"     -> 21
            "add_observation_comment" -> 22
            "add_newsfeed"            -> 14
            "report_sick_leave"       -> 24
            "report_vacation"         -> 23

            "activity_created"        -> 29
            "activity_reply_created"  -> 31
            "reply_comment_added"     -> 30
            "live_meeting"            -> 32

            "success"                 -> 35
            "pending"                 -> 38
            "failed"                  -> 36
            "cancel"                  -> 37

            else -> -1
        }

}
