/*
 * Converts a COEL subcategory and its groups between domain and view model, delegating each group
 * to the injected group mapper. Id, name, selected number and examples flag copy straight across.
 * No observation type or note is set here; the COEL category mapper adds the type afterwards.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.android.app.children.development.childjourney.model.COELGroupModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView

class COELSubCategoryViewModelMapper(
    private val coelGroupsViewModelMapper: ModelMapper<COELGroup, COELGroupModelView>
) : ModelMapper<COELSubcategory, ObservationSubCategoryModelView> {

    /**
     * selectedNumber is copied as given, not recounted from the groups.
     */
    override fun mapFrom(from: COELSubcategory): ObservationSubCategoryModelView = ObservationSubCategoryModelView.Builder()
        .id(from.id)
        .name(from.name)
        .coelGroups(from.groups.mapFromWith(coelGroupsViewModelMapper))
        .selectedNumber(from.selectedNumber)
        .hasExamples(from.hasExamples)
        .build()

    override fun mapTo(to: ObservationSubCategoryModelView): COELSubcategory = COELSubcategory.Builder()
        .id(to.id)
        .name(to.name)
        .groups(to.coelGroups.mapToWith(coelGroupsViewModelMapper))
        .selectedNumber(to.selectedNumber)
        .hasExamples(to.hasExamples)
        .build()
}
