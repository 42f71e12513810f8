/*
 * Kodein type key for the comments publisher handed to the staff comments view model.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsPublisher
import org.kodein.di.TypeReference

class StaffCommentsVmPublisherType : TypeReference<ICommentsPublisher>()
