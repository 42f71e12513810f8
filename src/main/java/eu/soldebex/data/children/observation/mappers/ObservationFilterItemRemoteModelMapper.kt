/*
 * Maps a remote filter option to an ObservationFilterItem through its builder, turning a null key
 * or value into an empty string; its types fit the item mapper that
 * ObservationFilterRemoteModelMapper takes.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ObservationFilterItem
import eu.soldebex.data.entities.ObservationFilterItemRemote

class ObservationFilterItemRemoteModelMapper :
    ModelMapper<ObservationFilterItemRemote, ObservationFilterItem> {

    override fun mapFrom(from: ObservationFilterItemRemote): ObservationFilterItem {
        return ObservationFilterItem.Builder()
            .key(from.key ?: "")
            .value(from.value ?: "")
            .build()
    }

    override fun mapTo(to: ObservationFilterItem): ObservationFilterItemRemote {
        TODO("not implemented")
    }
}
