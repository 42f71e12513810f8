/*
 * Realm row for one notification, holding its display texts, read state and the ids of the content
 * it points to. folderID, childID, documentID, mimeType, documentUrl, folderName and activityID
 * may be null, whereas surveyId, surveyInstanceId and recipientId default to empty strings
 * instead. Readers must therefore check the first group for null and the second for empty.
 */
package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class NotificationItemRealm(
    var institutionId: String = "",
    var id: String = "",
    var photo: String = "",
    var preText: String = "",
    var notificationSubject: String = "",
    var notificationAction: String = "",
    var entityName: String = "",
    var postText: String = "",
    var notificationDateTime: String = "",
    var notificationDateTimeText: String = "",
    var isRead: Boolean = false,
    var contentType: String = "",
    var contentId: String = "",
    var action: String = "",
    var folderID: String? = null,
    var childID: String? = null,
    var showInsideFolder: Boolean = false,
    var documentID: String? = null,
    var mimeType: String? = null,
    var documentUrl: String? = null,
    var folderName: String? = null,
    var activityID: String? = null,
    var surveyId: String = "",
    var surveyInstanceId: String = "",
    var recipientId: String = ""
) : RealmObject()
