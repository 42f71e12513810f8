/*
 * Converts notification list items between the domain NotificationItemModel and the app's
 * NotificationItemViewModel. mapFrom copies fields one to one and turns the contentType and action
 * strings into numeric codes through two lookup tables, giving -1 for any string not listed. mapTo
 * writes back a smaller set of fields, replaces nulls with empty strings or false, and turns the
 * codes back into strings through reverse tables. Those reverse tables cover only some codes and
 * fall back to "event" and "delete". For example, "survey_answer" becomes 17 on the way in and
 * "event" on the way back.
 */
package eu.soldebex.android.app.domain.notifications

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationItemModel
import eu.soldebex.android.app.entities.NotificationItemViewModel

class NotificationsItemModelMapper : ModelMapper<NotificationItemModel, NotificationItemViewModel> {

    /**
     * Paging values (currentPage, firstPage, patiFrom, lastPage, path, perPage, patiTo, total,
     * count) are copied onto each item. inApp takes childID, or an empty string when childID is
     * null.
     */
    override fun mapFrom(from: NotificationItemModel): NotificationItemViewModel =
        NotificationItemViewModel(
            id = from.id,
            photo = from.photo,
            preText = from.preText,
            notificationSubject = from.notificationSubject,
            notificationAction = from.notificationAction,
            entityName = from.entityName,
            postText = from.postText,
            notificationDateTime = from.notificationDateTime,
            notificationDateTimeText = from.notificationDateTimeText,
            isRead = from.isRead,
            notificationItemType = mapFromNotificationItemType(from.contentType),
            notificationItemAction = mapFromNotificationAction(from.action),
            inApp = from.childID ?: "",
            contentId = from.contentId,
            folderID = from.folderID,
            childID = from.childID,
            activityID = from.activityID,
            showInsideFolder = from.showInsideFolder,
            documentID = from.documentID,
            mimeType = from.mimeType,
            documentUrl = from.documentUrl,
            folderName = from.folderName,
            currentPage = from.currentPage,
            firstPage = from.firstPageUrl,
            patiFrom = from.from,
            lastPage = from.lastPage,
            path = from.path,
            perPage = from.perPage,
            patiTo = from.to,
            total = from.total,
            count = from.count,
            surveyId = from.surveyId,
            surveyInstanceId = from.surveyInstanceId,
            recipientId = from.recipientId
        )

    /**
     * Folder, document, child, activity, survey and paging fields are not passed, so
     * NotificationItemModel uses its own defaults for them. Nullable view fields fall back to ""
     * or false.
     */
    override fun mapTo(to: NotificationItemViewModel): NotificationItemModel =
        NotificationItemModel(
            id = to.id ?: "",
            photo = to.photo ?: "",
            preText = to.preText,
            notificationSubject = to.notificationSubject ?: "",
            notificationAction = to.notificationAction ?: "",
            entityName = to.entityName,
            postText = to.postText,
            notificationDateTime = to.notificationDateTime ?: "",
            notificationDateTimeText = to.notificationDateTimeText ?: "",
            isRead = to.isRead ?: false,
            contentType = mapToNotificationItemType(to.notificationItemType),
            contentId = to.contentId,
            action = mapToNotificationAction(to.notificationItemAction)
        )

    /**
     * Any type missing from this table, including new server types, gives -1. "attachment" (12)
     * and "survey_answer" (17) appear here but not in the push mapper's type table, which maps
     * "invoice_payment" to 18 instead.
     */
    private fun mapFromNotificationItemType(notificationType: String) =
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
            "attachment"               -> 12
            "document"                 -> 13
            "folder"                   -> 14
            "el_activity"              -> 15
            "el_activity_reply"        -> 16
            "survey_answer"            -> 17
            else -> -1
        }

    /**
     * Several strings share a code: edit and edit_newsfeed give 3, delete and delete_newsfeed give
     * 4, and review_observation and reject_newsfeed give 26. Codes are not in list order; for
     * example, add_newsfeed is 14, between check_out_auto (13) and add_comment (15).
     */
    private fun mapFromNotificationAction(notificationAction: String) =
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
            "update_unpublished_observation" -> 20
            "publish_observation"     -> 21
            "add_observation_comment" -> 22
            "review_observation"      -> 26
            "reject_newsfeed"         -> 26
            "add_newsfeed"            -> 14
            "report_sick_leave"       -> 24
            "report_vacation"         -> 23
            "tag"                     -> 25
            "document_shared"         -> 27
            "folder_shared"           -> 28

            "activity_created"        -> 29
            "activity_reply_created"  -> 31
            "reply_comment_added"     -> 30
            "live_meeting"            -> 32
            "survey_skipped"          -> 33
            "survey_submitted"        -> 34

            else -> -1
        }

    /**
     * Covers only part of the forward table, and a shared code returns a single name. For example,
     * 3 gives "edit" even for an item that arrived as "edit_newsfeed". Any unlisted code, such as
     * 16, 26 or -1, becomes "delete".
     */
    private fun mapToNotificationAction(notificationAction: Int): String =
        when (notificationAction) {
            0  -> "create"
            1  -> "reminder"
            3  -> "edit"
            4  -> "delete"
            5  -> "on_trip"
            6  -> "off_trip"
            7  -> "on_bus"
            8  -> "off_bus"
            9  -> "child_sleep"
            10 -> "child_wake_up"
            11 -> "check_in"
            12 -> "check_out"
            13 -> "check_out_auto"
            15 -> "add_comment"
            14 -> "add_newsfeed"
            25 -> "tag"
            27 -> "document_shared"
            28 -> "folder_shared"

            29 -> "activity_created"
            33 -> "survey_skipped"

            32 -> "live_meeting"

            else -> "delete"
        }

    /**
     * Only codes 0, 2, 3, 4 and 15 map back. Every other code, including 13 for document and -1
     * for unknown types, becomes "event".
     */
    private fun mapToNotificationItemType(notificationItemType: Int) =
        when (notificationItemType) {
            0  -> "activity"
            2  -> "holiday"
            3  -> "newsfeed"
            4  -> "status"

            15 -> "el_activity"

            else -> "event"
        }

}
