/*
 * Converts a child's institution entry between its remote and domain forms. Reading turns a
 * missing id into an empty string and a missing withdrawn flag into false, and writing copies both
 * values back.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildInstitutionsModel
import eu.soldebex.data.entities.ChildInstitutiosRemoteModel

class ChildInstitutionsRemoteModelMapper : ModelMapper<ChildInstitutiosRemoteModel, ChildInstitutionsModel> {

    override fun mapFrom(from: ChildInstitutiosRemoteModel): ChildInstitutionsModel =
        ChildInstitutionsModel(id = from.id.orEmpty(), isWithDrawn = from.isWithDrawn ?: false)

    override fun mapTo(to: ChildInstitutionsModel): ChildInstitutiosRemoteModel =
        ChildInstitutiosRemoteModel(id = to.id, isWithDrawn = to.isWithDrawn)
}
