/*
 * Wraps one page of journey items, mapping every item with the injected journey mapper in both
 * directions.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildJourneyDataModel
import com.soldebex.domain.entities.ChildJourneyModel
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyDataModelView
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView

/**
 * Maps a page of the journey item by item; the paging and two-year fields stay on the domain side.
 */
class ChildJourneyDataModelViewMapper(
    private val childJourneyViewMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>
) : ModelMapper<ChildJourneyDataModel, ChildJourneyDataModelView> {

    /**
     * The view keeps only the item list; no other field of the domain page is read.
     */
    override fun mapFrom(from: ChildJourneyDataModel) =
        ChildJourneyDataModelView(from.childJourneyModelList.mapFromWith(childJourneyViewMapper))

    /**
     * Only the list is handed to the builder, so every other field of the rebuilt page is left at
     * the builder's own defaults.
     */
    override fun mapTo(to: ChildJourneyDataModelView) = ChildJourneyDataModel.Builder()
        .childJourneyModelList(to.childJourneyModelList.mapToWith(childJourneyViewMapper))
        .build()
}
