/*
 * Converts an ObservationRemote from the server into a domain Observation, filling
 * Observation.Builder in a single pass. Missing strings become empty strings and missing lists
 * become empty lists. Categories, statuses, creator data and children are passed to four injected
 * mappers. The mapper keeps no state of its own beyond those collaborators.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.Observation
import com.soldebex.domain.entities.ObservationCreatorModel
import com.soldebex.domain.entities.ObservationStatus
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.ObservationCreatorModelRemote
import eu.soldebex.data.entities.ObservationRemote
import eu.soldebex.data.entities.ObservationStatusRemote

class ObservationRemoteModelMapper(
    private val categoriesModelMapper: ModelMapper<EYOCategoryRemote, EYOCategory>,
    private val statusesModelMapper: ModelMapper<ObservationStatusRemote, ObservationStatus>,
    private val observationCreatorModelMapper: ModelMapper<ObservationCreatorModelRemote, ObservationCreatorModel>,
    private val childrenModelMapper: ModelMapper<ChildModelRemote, ChildModel>
) : ModelMapper<ObservationRemote, Observation> {

    /**
     * createdBy and postedBy go through the same creator mapper, and each falls back to a fresh
     * ObservationCreatorModel() when absent, so neither is passed to the builder as null.
     */
    override fun mapFrom(from: ObservationRemote): Observation =
        Observation.Builder()
            .id(from.id.orEmpty())
            .type(from.type.orEmpty())
            .observerName(from.observerName.orEmpty())
            .childName(from.childName.orEmpty())
            .body(from.body.orEmpty())
            .categories(from.categories?.mapFromWith(categoriesModelMapper).orEmpty())
            .statuses(from.statuses?.mapFromWith(statusesModelMapper).orEmpty())
            .createdBy(
                from.createdBy?.mapFromWith(observationCreatorModelMapper)
                    ?: ObservationCreatorModel()
            )
            .postedBy(
                from.postedBy?.mapFromWith(observationCreatorModelMapper)
                    ?: ObservationCreatorModel()
            )
            .children(from.children?.mapFromWith(childrenModelMapper).orEmpty())
            .newsFeedId(from.newsfeed?.id ?: "")
            .originalBody(from.originalBody.orEmpty())
            .build()

    override fun mapTo(to: Observation): ObservationRemote = TODO("not implemented")
}
