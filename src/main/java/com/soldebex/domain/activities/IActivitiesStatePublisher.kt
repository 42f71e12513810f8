/*
 * Publishing side of child activity events. ActivitiesStateManager implements it and passes each
 * call straight to callbacks registered through IActivitiesStateObservable.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.NewsFeedCommentActionsModel

interface IActivitiesStatePublisher {
    fun notifyActivityCreated()
    fun notifyReplyAdded(message: String)
    fun notifyOnReplyMarked()
    fun notifyMediaCommentAdded(attachmentUniqueId: Long, commentModel: NewsFeedCommentActionsModel)
    fun notifyCommentMediaUploadFailed(attachment: Attachment, exception: Exception)
}
