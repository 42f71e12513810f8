/*
 * Copies each of the 24 notification fields between the Realm row and the domain
 * NotificationItemModel in both directions, with no defaults or conversions, so nullability passes
 * straight through.
 */
package eu.soldebex.data.notifications

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationItemModel

import eu.soldebex.data.realm.entities.NotificationItemRealm

/**
 * The paging values are not stored, so they read back as null; the institution id is set by the
 * DAO, not here.
 */
class LocalNotificationsItemModelMapper : ModelMapper<NotificationItemRealm, NotificationItemModel> {

    /**
     * A field added to both types must be added to both methods here. Otherwise it silently reads
     * back or saves as its constructor default.
     */
    override fun mapFrom(from: NotificationItemRealm): NotificationItemModel =
        NotificationItemModel(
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
            contentType = from.contentType,
            contentId = from.contentId,
            action = from.action,
            folderID = from.folderID,
            childID = from.childID,
            showInsideFolder = from.showInsideFolder,
            documentID = from.documentID,
            mimeType = from.mimeType,
            documentUrl = from.documentUrl,
            folderName = from.folderName,
            activityID = from.activityID,
            surveyId = from.surveyId,
            surveyInstanceId = from.surveyInstanceId,
            recipientId = from.recipientId
        )

    /**
     * The read flag is stored as given. A change made on the model is kept only once the model is
     * mapped here and saved again.
     */
    override fun mapTo(to: NotificationItemModel): NotificationItemRealm =
        NotificationItemRealm(
            id = to.id,
            photo = to.photo,
            preText = to.preText,
            notificationSubject = to.notificationSubject,
            notificationAction = to.notificationAction,
            entityName = to.entityName,
            postText = to.postText,
            notificationDateTime = to.notificationDateTime,
            notificationDateTimeText = to.notificationDateTimeText,
            isRead = to.isRead,
            contentType = to.contentType,
            contentId = to.contentId,
            action = to.action,
            folderID = to.folderID,
            childID = to.childID,
            showInsideFolder = to.showInsideFolder,
            documentID = to.documentID,
            mimeType = to.mimeType,
            documentUrl = to.documentUrl,
            folderName = to.folderName,
            activityID = to.activityID,
            surveyId = to.surveyId,
            surveyInstanceId = to.surveyInstanceId,
            recipientId = to.recipientId
        )
}
