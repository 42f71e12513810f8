/*
 * Captures the LoadInspirationDetails type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirationDetails
import org.kodein.di.TypeReference

internal class LoadInspirationDetailsRef : TypeReference<LoadInspirationDetails>()
