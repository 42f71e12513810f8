/*
 * Captures the LoadInspirationComments type, the type that LoadInspirationCommentsProvider
 * constructs.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirationComments
import org.kodein.di.TypeReference

internal class LoadInspirationCommentsRef : TypeReference<LoadInspirationComments>()
