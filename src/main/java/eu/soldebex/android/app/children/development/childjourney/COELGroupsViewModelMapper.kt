/*
 * Converts a COEL group between its domain entity and view model, copying the header as is and
 * delegating each program link to the injected link mapper in the matching direction.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.ProgramGroupLink
import eu.soldebex.android.app.children.development.childjourney.model.COELGroupModelView
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView

class COELGroupsViewModelMapper(
    private val programLinksViewModelMapper: ModelMapper<ProgramGroupLink, ProgramLinkModelView>
) : ModelMapper<COELGroup, COELGroupModelView> {

    override fun mapFrom(from: COELGroup) = COELGroupModelView.Builder()
        .header(from.header)
        .links(from.links.mapFromWith(programLinksViewModelMapper))
        .build()

    /**
     * The reverse uses mapToWith on the same link mapper, so links come back as ProgramGroupLink
     * entities.
     */
    override fun mapTo(to: COELGroupModelView) = COELGroup.Builder()
        .header(to.header)
        .links(to.links.mapToWith(programLinksViewModelMapper))
        .build()

}
