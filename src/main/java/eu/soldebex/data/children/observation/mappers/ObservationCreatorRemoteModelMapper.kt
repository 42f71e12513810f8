/*
 * Maps the creator of an observation between its server and domain forms, field by field.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ObservationCreatorModel
import eu.soldebex.data.entities.ObservationCreatorModelRemote

class ObservationCreatorRemoteModelMapper : ModelMapper<ObservationCreatorModelRemote, ObservationCreatorModel> {

    /**
     * A null id, name, avatar or type becomes an empty string.
     */
    override fun mapFrom(from: ObservationCreatorModelRemote): ObservationCreatorModel = ObservationCreatorModel.Builder()
        .id(from.id.orEmpty())
        .name(from.name.orEmpty())
        .avatar(from.avatar.orEmpty())
        .type(from.type.orEmpty())
        .build()

    /**
     * Writing sends all four domain fields back unchanged.
     */
    override fun mapTo(to: ObservationCreatorModel): ObservationCreatorModelRemote =
        ObservationCreatorModelRemote(id = to.id, name = to.name, avatar = to.avatar, type = to.type)
}
