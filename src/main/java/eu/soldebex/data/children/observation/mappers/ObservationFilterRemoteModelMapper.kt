/*
 * Converts a remote filter group into an ObservationFilter, copying the key, putting the remote
 * name into the builder's value slot and converting each data entry with the injected item mapper.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ObservationFilter
import com.soldebex.domain.entities.ObservationFilterItem
import eu.soldebex.data.entities.ObservationFilterItemRemote
import eu.soldebex.data.entities.ObservationFilterRemote

class ObservationFilterRemoteModelMapper(
    private val filterItemModelMapper: ModelMapper<
        ObservationFilterItemRemote,
        ObservationFilterItem
    >
) : ModelMapper<ObservationFilterRemote, ObservationFilter> {

    override fun mapFrom(from: ObservationFilterRemote): ObservationFilter {
        // Null key or name become empty strings and null data gives an empty item list, so a
        // filter with no data still builds with zero items.
        return ObservationFilter.Builder()
            .key(from.key ?: "")
            .value(from.name ?: "")
            .items(
                from.data?.mapFromWith(filterItemModelMapper) ?: listOf()
            )
            .build()
    }

    override fun mapTo(to: ObservationFilter): ObservationFilterRemote {
        TODO("not implemented")
    }
}
