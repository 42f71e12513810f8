/*
 * Turns a paged notifications response into a flat list of domain notification models, one for
 * each entry in the response's inner data list. mapFrom walks the entries and passes each one,
 * with the page header that wraps them, to mapNotificationDataItem. That method copies the item
 * fields, the pagination fields and the nested additional-key ids into a NotificationItemModel,
 * and it converts only the read flag.
 */
package eu.soldebex.data.notifications

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NotificationItemModel

import eu.soldebex.data.entities.NotificationItemData
import eu.soldebex.data.entities.NotificationItemHeader
import eu.soldebex.data.entities.NotificationItemResponse

class RemoteNotificationsItemModelMapper : ModelMapper<NotificationItemResponse, List<NotificationItemModel>> {

    override fun mapTo(to: List<NotificationItemModel>): NotificationItemResponse {
        return TODO("not implemented")
    }

    /**
     * If the outer or the inner data is null, the result is an empty list. Otherwise every model
     * carries the same header values, so a page of 10 items gives 10 models with the same current
     * page and total.
     */
    override fun mapFrom(from: NotificationItemResponse): List<NotificationItemModel> {
        val list = mutableListOf<NotificationItemModel>()
        from.data?.data?.forEach { imageItemData ->
            val header = from.data ?: NotificationItemHeader()
            list.add(mapNotificationDataItem(imageItemData, header))
        }
        return list
    }

    /**
     * The survey, instance and recipient ids become an empty string when additionalKeys or the
     * nested object is missing, so those three model fields are never null.
     */
    private fun mapNotificationDataItem(it: NotificationItemData, header: NotificationItemHeader) =
        NotificationItemModel(
            it.id,
            it.photo,
            it.preText,
            it.notificationSubject,
            it.notificationAction,
            it.entityName,
            it.postText,
            it.notificationDateTime,
            it.notificationDateTimeText,
            mapIsRead(it.isRead),
            it.contentType,
            it.contentId,
            it.action,
            header.currentPage,
            header.firstPageUrl,
            header.from,
            header.lastPage,
            header.path,
            header.perPage,
            header.to,
            header.total,
            header.count,
            it.folderID,
            it.childID,
            it.showInsideFolder,
            it.documentID,
            it.mimeType,
            it.documentUrl,
            it.folderName,
            it.activityID,
            it.additionalKeys?.survey?.id ?: "",
            it.additionalKeys?.instance?.id ?: "",
            it.additionalKeys?.recipient?.id ?: ""

        )

    // Any value other than "0" (including null) counts as read
    private fun mapIsRead(isRead: String?): Boolean {
        return isRead != "0"
    }
}
