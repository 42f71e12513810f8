/*
 * Registers callbacks for inspiration events, and each returned Disposable ends its subscription.
 * A failed comment media upload delivers the Attachment with its Exception. An added comment
 * delivers a Long and the comment model. A selection delivers the chosen InspirationModel list,
 * and the other three events carry nothing.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import io.reactivex.disposables.Disposable

interface IInspirationsStateObservable {

    fun onCommentMediaUploadFailed(onUploadCommentMediasFailed: (Attachment, Exception) -> Unit): Disposable

    fun onCommentAdded(onCommentAdded: (Long, NewsFeedCommentActionsModel) -> Unit): Disposable

    fun onToolsSelected(onToolsSelected: () -> Unit): Disposable

    fun onInspirationDeleted(onInspirationDeleted: () -> Unit): Disposable

    fun onInspirationCreated(onInspirationCreated: () -> Unit): Disposable

    fun onInspirationsSelected(onInspirationsSelected: (List<InspirationModel>) -> Unit): Disposable
}
