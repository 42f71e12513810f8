/*
 * Kodein key for an ICommentsPublisher, capturing the same type as the publisher keys of the view
 * models.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsPublisher
import org.kodein.di.TypeReference

class CommentsPublisherType : TypeReference<ICommentsPublisher>()
