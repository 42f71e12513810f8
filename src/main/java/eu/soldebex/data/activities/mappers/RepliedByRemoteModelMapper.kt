/*
 * Maps the server's record of who replied into a RepliedByModel.
 */
package eu.soldebex.data.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.entities.RepliedByModel
import eu.soldebex.data.entities.RelationRemote
import eu.soldebex.data.entities.RepliedByRemote

class RepliedByRemoteModelMapper(
    private val relationRemoteModelMapper: ModelMapper<RelationRemote, Relation>
) : UniModelMapper<RepliedByRemote, RepliedByModel> {

    /**
     * A missing name becomes an empty string and a missing relation becomes a default Relation(),
     * so neither reaches callers as null. A present relation goes through the injected relation
     * mapper.
     */
    override fun mapFrom(from: RepliedByRemote): RepliedByModel =
        RepliedByModel(
            name = from.name ?: "",
            relation = from.relation?.mapFromWith(relationRemoteModelMapper) ?: Relation()
        )
}
