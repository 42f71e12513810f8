/*
 * Builds the remote body for creating an inspiration from CreateInspirationsRequest, one way only.
 */
package eu.soldebex.data.inspirations.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.CreateInspirationsRequest
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.data.entities.CreateInspirationsRemote

/**
 * Areas go out as ids; tools marked isNew have no id yet and go out by name.
 */
class CreateInspirationsRequestRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : UniModelMapper<CreateInspirationsRequest, CreateInspirationsRemote> {

    override fun mapFrom(from: CreateInspirationsRequest): CreateInspirationsRemote {
        // partition keeps the order and returns the isNew tools first. An existing tool with id 3
        // and a new tool named Clay give tools [3] and newTools [Clay].
        val (newTools, existingTools) = from.toolsList.partition { it.isNew }
        // imageID becomes coverImageId, areas shrink to their ids, and media go out through the
        // media mapper's mapTo.
        return CreateInspirationsRemote(
            title = from.title,
            description = from.description,
            status = from.status,
            coverImageId = from.imageID,
            areas = from.areasList.map { it.id },
            tools = existingTools.map { it.id },
            newTools = newTools.map { it.name },
            ageFrom = from.ageFrom,
            ageTo = from.ageTo,
            media = from.media.mapToWith(mediaRemoteModelMapper)
        )
    }
}
