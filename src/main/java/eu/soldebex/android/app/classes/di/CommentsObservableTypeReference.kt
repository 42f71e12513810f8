/*
 * Gives Kodein a reusable reference to the ICommentsObservable type for bindings.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsObservable
import org.kodein.di.TypeReference

class CommentsObservableTypeReference : TypeReference<ICommentsObservable>()
