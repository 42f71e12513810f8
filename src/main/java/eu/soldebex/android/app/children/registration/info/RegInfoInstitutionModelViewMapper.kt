package eu.soldebex.android.app.children.registration.info

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.RegInfoInstitutionModel

/**
 * An institution of a child's registration with the child's class there and the classes offered.
 */
class RegInfoInstitutionModelViewMapper : UniModelMapper<RegInfoInstitutionModel, RegInfoInstitutionModelView> {

    override fun mapFrom(from: RegInfoInstitutionModel): RegInfoInstitutionModelView = RegInfoInstitutionModelView(
        id = from.id,
        name = from.name,
        childClass = from.childClass.toClassModelView(),
        classViews = from.classes.map { it.toClassModelView() }
    )

    private fun ClassModel.toClassModelView() = InstitutionClassModelView(id, name)
}
