/*
 * Maps who posted an observation between its server and domain forms, covering id, name and
 * avatar.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ObservationPostedByModel
import eu.soldebex.data.entities.ObservationPostedByModelRemote

class ObservationPostedByRemoteModelMapper : ModelMapper<ObservationPostedByModelRemote, ObservationPostedByModel> {

    /**
     * Each null field becomes an empty string, so the domain model holds no nulls.
     */
    override fun mapFrom(from: ObservationPostedByModelRemote): ObservationPostedByModel = ObservationPostedByModel.Builder()
        .id(from.id.orEmpty())
        .name(from.name.orEmpty())
        .avatar(from.avatar.orEmpty())
        .build()

    /**
     * Writing copies the three fields back as they are.
     */
    override fun mapTo(to: ObservationPostedByModel): ObservationPostedByModelRemote =
        ObservationPostedByModelRemote(id = to.id, name = to.name, avatar = to.avatar)
}
