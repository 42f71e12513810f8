/*
 * Captures the LoadInspirationsAreas type as a Kodein lookup key.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirationsAreas
import org.kodein.di.TypeReference

internal class LoadInspirationsAreasRef : TypeReference<LoadInspirationsAreas>()
