/*
 * Reads an institution's registration info, mapping both the child's own class and the list of
 * classes with the injected class mapper.
 */
package eu.soldebex.data.children.registration

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.RegInfoInstitutionModel

import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.RegInfoInstitutionModelRemote

class RegInfoInstitutionRemoteModelMapper(
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>
) : UniModelMapper<RegInfoInstitutionModelRemote, RegInfoInstitutionModel> {

    /**
     * A missing child class becomes a default ClassModel rather than null, and a missing class
     * list becomes empty. The id and name default to empty strings.
     */
    override fun mapFrom(from: RegInfoInstitutionModelRemote): RegInfoInstitutionModel = RegInfoInstitutionModel(
        id = from.id ?: "",
        name = from.name ?: "",
        childClass = from.childClass?.mapFromWith(classRemoteModelMapper) ?: ClassModel(),
        classes = from.classes?.mapFromWith(classRemoteModelMapper) ?: emptyList()
    )
}
