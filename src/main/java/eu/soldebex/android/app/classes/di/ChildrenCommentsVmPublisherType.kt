/*
 * Kodein type key for the comments publisher handed to the children comments view model.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsPublisher
import org.kodein.di.TypeReference

class ChildrenCommentsVmPublisherType : TypeReference<ICommentsPublisher>()
