/*
 * Copies a child's institution id and withdrawn flag between the domain model and its Realm
 * entity.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildInstitutionsModel
import eu.soldebex.data.realm.entities.ChildInstitutionModelRealm

/**
 * Declared domain-to-stored, the way ChildRealmModelMapper takes it.
 */
class ChildInstitutionRealmModelMapper : ModelMapper<ChildInstitutionsModel, ChildInstitutionModelRealm> {

    override fun mapFrom(from: ChildInstitutionsModel): ChildInstitutionModelRealm =
        ChildInstitutionModelRealm(id = from.id, isWithDrawn = from.isWithDrawn)

    /**
     * Both fields pass through unchanged in each direction, with no defaults applied.
     */
    override fun mapTo(to: ChildInstitutionModelRealm): ChildInstitutionsModel =
        ChildInstitutionsModel(id = to.id, isWithDrawn = to.isWithDrawn)
}
