/*
 * One notification row with a photo, text pieces, dates, read state, item type and action codes,
 * ids of the linked content, document, folder, activity and survey, and pagination values.
 */
package eu.soldebex.android.app.entities

/**
 * notificationItemType and notificationItemAction default to -1 when not given.
 */
data class NotificationItemViewModel(
    val id: String? = "",
    val photo: String? = "",
    val preText: String = "",
    val notificationSubject: String? = "",
    val notificationAction: String? = "",
    val entityName: String = "",
    val postText: String = "",
    val notificationDateTime: String? = "",
    val notificationDateTimeText: String? = "",
    var isRead: Boolean? = false,
    val notificationItemType: Int = -1,
    val notificationItemAction: Int = -1,
    val inApp: String = "",
    val contentId: String = "",
    val contentSubId: String? = null,
    val folderID: String? = null,
    val childID: String? = null,
    val activityID: String? = null,
    val showInsideFolder: Boolean = false,
    val documentID: String? = null,
    val mimeType: String? = null,
    val documentUrl: String? = null,
    val folderName: String? = null,
    val currentPage: Int? = null,
    val firstPage: String? = null,
    val patiFrom: Int? = null,
    val lastPage: Int? = null,
    val path: String? = null,
    val perPage: Int? = null,
    val patiTo: Int? = null,
    val total: Int? = null,
    val count: Int? = null,
    val surveyId: String = "",
    val surveyInstanceId: String = "",
    val recipientId: String = ""
) {

    /**
     * Changes isRead on this instance. Because isRead is part of the data class equality, a row
     * marked read no longer equals an earlier copy of itself.
     */
    fun setRead(read: Boolean) {
        isRead = read
    }
}
