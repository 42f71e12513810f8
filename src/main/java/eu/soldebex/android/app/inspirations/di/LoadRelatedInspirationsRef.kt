/*
 * Captures the LoadRelatedInspirations type, the type that LoadRelatedInspirationsProvider
 * constructs.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadRelatedInspirations
import org.kodein.di.TypeReference

internal class LoadRelatedInspirationsRef : TypeReference<LoadRelatedInspirations>()
