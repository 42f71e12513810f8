/*
 * Notification response, typed as a BaseResponse over the paged notification header.
 */
package eu.soldebex.data.entities

class NotificationItemResponse : BaseResponse<NotificationItemHeader>()
