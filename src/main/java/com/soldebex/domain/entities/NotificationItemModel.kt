package com.soldebex.domain.entities

/**
 * One notification, with the paging values of the page it came from. contentType and action are
 * the raw server strings; the folder, document and activity values are set only for the kinds that
 * use them.
 */
data class NotificationItemModel(
    val id: String = "",
    val photo: String = "",
    val preText: String = "",
    val notificationSubject: String = "",
    val notificationAction: String = "",
    val entityName: String = "",
    val postText: String = "",
    val notificationDateTime: String = "",
    val notificationDateTimeText: String = "",
    val isRead: Boolean = false,
    val contentType: String = "",
    val contentId: String = "",
    val action: String = "",
    val currentPage: Int? = null,
    val firstPageUrl: String? = null,
    val from: Int? = null,
    val lastPage: Int? = null,
    val path: String? = null,
    val perPage: Int? = null,
    val to: Int? = null,
    val total: Int? = null,
    val count: Int? = null,
    val folderID: String? = null,
    val childID: String? = null,
    val showInsideFolder: Boolean = false,
    val documentID: String? = null,
    val mimeType: String? = null,
    val documentUrl: String? = null,
    val folderName: String? = null,
    val activityID: String? = null,
    val surveyId: String = "",
    val surveyInstanceId: String = "",
    val recipientId: String = ""
)
