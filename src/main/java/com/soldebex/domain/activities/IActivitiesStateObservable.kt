/*
 * Listening side of child activity events. Each method registers a callback for one event and
 * returns a Disposable that ends the registration. ActivitiesStateManager implements it and
 * delivers only events published after subscribing.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import io.reactivex.disposables.Disposable

interface IActivitiesStateObservable {
    fun onCommentAdded(onCommentAdded: (Long, NewsFeedCommentActionsModel) -> Unit): Disposable
    fun onCommentMediaUploadFailed(onUploadCommentMediasFailed: (Attachment, Exception) -> Unit): Disposable
    fun onActivityCreated(onActivityCreated: () -> Unit): Disposable
    fun onReplyAdded(onReplyAdded: (String) -> Unit): Disposable
    fun onReplyMarked(onReplyMarked: () -> Unit): Disposable
}
