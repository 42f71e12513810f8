/*
 * Publishing side of the news feed events: each method fires one event with its payload and
 * returns nothing, so senders hold no subscription. notifyRefreshNewsFeed, notifyDraftCreated and
 * notifyDraftUpdated take no argument, while the similarly named INewsFeedObservable callbacks
 * each receive a Boolean.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel

interface INewsFeedPublisher {

    fun notifyPostCreated(message: String)

    fun notifyRefreshNewsFeed()

    fun notifyAddEditNewsFeedObservable(isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel)

    fun notifyDraftCreated()

    fun notifyDraftUpdated()

    fun notifyMediaCommentAdded(newsFeedId: String, attachmentUniqueId: Long, commentModelView: NewsFeedCommentActionsModel)

    fun notifyNewsFeedRemoved(newsFeedId: String, rejectNotification: String)

    fun notifyCommentMediaUploadFailed(attachment: Attachment, exception: Exception)
}
