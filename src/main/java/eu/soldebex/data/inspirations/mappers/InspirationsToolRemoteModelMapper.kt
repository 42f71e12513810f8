/*
 * Converts an inspirations tool between its server form and its domain form, one field at a time.
 */
package eu.soldebex.data.inspirations.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InspirationsTool
import eu.soldebex.data.entities.InspirationsToolsRemote

class InspirationsToolRemoteModelMapper : ModelMapper<InspirationsToolsRemote, InspirationsTool> {

    /**
     * A null id or name from the server becomes an empty string, so the domain tool never holds
     * null.
     */
    override fun mapFrom(from: InspirationsToolsRemote): InspirationsTool =
        InspirationsTool(id = from.id ?: "", name = from.name ?: "")

    override fun mapTo(to: InspirationsTool): InspirationsToolsRemote =
        InspirationsToolsRemote(id = to.id, name = to.name)
}
