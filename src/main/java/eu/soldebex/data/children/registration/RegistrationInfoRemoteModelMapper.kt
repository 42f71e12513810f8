/*
 * Turns a child's remote registration info into the domain model through its builder. The groups
 * go through the injected class mapper and the institution through the injected institution
 * mapper. Missing strings become "", and a missing institution becomes an empty
 * RegInfoInstitutionModel. A display text for the groups is derived from the same mapped list, so
 * the list and its text always agree.
 */
package eu.soldebex.data.children.registration

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildRegistrationInfoModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.RegInfoInstitutionModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.data.entities.ChildRegistrationInfoRemoteModel
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.RegInfoInstitutionModelRemote

class RegistrationInfoRemoteModelMapper(
        private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
        regInstitutionModelMapper: UniModelMapper<RegInfoInstitutionModelRemote, RegInfoInstitutionModel>,
        val dateFormatter: DateFormatter,
        var dateTimeParser: DateTimeParser
) : UniModelMapper<ChildRegistrationInfoRemoteModel, ChildRegistrationInfoModel> {

    /**
     * Assigned once in init from the constructor parameter of the same name.
     */
    private val regInstitutionModelMapper: UniModelMapper<RegInfoInstitutionModelRemote, RegInfoInstitutionModel>

    init {
        this.regInstitutionModelMapper = regInstitutionModelMapper
    }

    override fun mapFrom(from: ChildRegistrationInfoRemoteModel): ChildRegistrationInfoModel {
        // A null groups list becomes an empty list, so getGroupsText falls back to "-" rather than
        // receiving null.
        val groups = from.groups?.mapFromWith(classRemoteModelMapper) ?: listOf()
        return ChildRegistrationInfoModel.Builder()
            .id(from.id ?: "")
            .registrationDate(from.registrationDate ?: "")
            .lastDate(from.lastDate ?: "")
            .leaveReason(from.leaveReason ?: "")
            .groups(groups)
            .groupsText(getGroupsText(groups))
            .institutionModel(from.institution?.mapFromWith(regInstitutionModelMapper) ?: RegInfoInstitutionModel())
            .build()
    }

    /**
     * For example, no groups gives "-", while two groups give their comma-separated form produced
     * by toCommaSeparated.
     */
    private fun getGroupsText(groups: List<ClassModel>) = when {
        groups.isEmpty() -> "-"
        else -> groups.toCommaSeparated()
    }
}
