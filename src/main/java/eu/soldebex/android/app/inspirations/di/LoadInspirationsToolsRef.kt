/*
 * Captures the LoadInspirationsTools type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirationsTools
import org.kodein.di.TypeReference

internal class LoadInspirationsToolsRef : TypeReference<LoadInspirationsTools>()
