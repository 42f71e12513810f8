/*
 * Captures the LoadInspirations type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirations
import org.kodein.di.TypeReference

internal class LoadInspirationsRef : TypeReference<LoadInspirations>()
