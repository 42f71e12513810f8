package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.InspirationsDataSource
import org.kodein.di.TypeReference

/**
 * Type token for InspirationsDataSource; it is looked up under the "inspirationsDataSource" tag.
 */
internal class RelatedInspirationsDataSourceRef : TypeReference<InspirationsDataSource>()
