/*
 * Emits inspiration events. notifyMediaCommentAdded pairs a comment with an attachment's unique
 * Long id, notifyCommentMediaUploadFailed passes the Attachment with its Exception, and
 * notifySelectedInspirations passes the chosen list.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel

interface IInspirationsStatePublisher {

    fun notifyCommentMediaUploadFailed(attachment: Attachment, exception: Exception)

    fun notifyMediaCommentAdded(attachmentUniqueId: Long, commentModel: NewsFeedCommentActionsModel)

    fun notifyToolsSelected()

    fun notifyInspirationDeleted()

    fun notifyInspirationCreated()

    fun notifySelectedInspirations(list: List<InspirationModel>)
}
