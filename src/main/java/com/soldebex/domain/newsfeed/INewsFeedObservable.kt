/*
 * Subscription side of the news feed events: each method registers a callback for one kind of
 * event and returns a Disposable, which the caller keeps in order to stop receiving it. The
 * callback parameters mostly mirror the notify methods of INewsFeedPublisher, but the refresh and
 * draft callbacks take a Boolean that the similarly named notify methods do not pass.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel

import io.reactivex.disposables.Disposable

interface INewsFeedObservable {

    fun subscribePostCreated(onPostCreated: (message: String) -> Unit): Disposable

    fun subscribeRefreshNewsFeed(onRefreshNewsFeed: (isForceRefresh: Boolean) -> Unit): Disposable

    fun subscribleOnAddEditNewsFeed(onAddEditNewsFeed: (isNewPost: Boolean, newsFeedBaseItemModel: NewsFeedBaseItemModel) -> Unit): Disposable

    fun subscribeDraftCreated(onDraftCreated: (isDraftCreated: Boolean) -> Unit): Disposable

    fun subscribeDraftUpdated(onDraftUpdated: (isDraftUpdated: Boolean) -> Unit): Disposable

    fun subscribeNewsFeedCommentAdded(onNewsFeedCommentAdded: (newsFeedId: String, attachmentUniqueId: Long, commentModelView: NewsFeedCommentActionsModel) -> Unit): Disposable

    fun subscribeNewsFeedRejected(onNewsFeedRejected: (newsFeedId: String, rejectNotification: String) -> Unit): Disposable

    fun subscribeOnCommentMediaUploadFailed(onUploadCommentMediasFailed: (attachment: Attachment, exception: Exception) -> Unit): Disposable
}
