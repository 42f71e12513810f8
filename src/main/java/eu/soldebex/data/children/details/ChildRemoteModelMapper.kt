/*
 * Turns the server's child payload into the domain ChildModel, in one direction only. Before
 * reaching the builder, each nullable remote field gets a default: an empty string, an empty list,
 * false, 0 or -1. Class and contact role are the exceptions and stay null when absent. Nested
 * class, group, contact-role and institution data go through the injected mappers. The birth date
 * is converted with the injected server date parser.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ContactRole
import com.soldebex.domain.entities.Group

import eu.soldebex.core.domain.datetime.FromServerDateTimeParser
import eu.soldebex.core.domain.extension.convertFromServerDate
import eu.soldebex.core.domain.lang.toBoolean
import eu.soldebex.data.entities.ChildInstitutiosRemoteModel
import eu.soldebex.data.entities.ChildModelData
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.ContactRoleRemote
import eu.soldebex.data.entities.GroupRemote

class ChildRemoteModelMapper(
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val groupRemoteModelMapper: ModelMapper<GroupRemote, Group>,
    private val contactRoleRemoteMapper: ModelMapper<ContactRoleRemote, ContactRole>,
    private val childInstitutionsRemoteMapper: ModelMapper<ChildInstitutiosRemoteModel, ChildInstitutionsModel>,
    private val dateTimeParser: FromServerDateTimeParser
) : UniModelMapper<ChildModelData, ChildModel> {
    override fun mapFrom(from: ChildModelData): ChildModel {
        // recipientId is used when it is non-null and non-empty; otherwise the nested recipient's
        // id is used. For example, recipientId "" with recipient.id "r7" gives "r7". If both are
        // missing, the builder below receives "".
        var recipientId: String? = null

        if (from.recipientId == null || from.recipientId!!.isEmpty()) {
            recipientId = from.recipient?.id
        } else {
            recipientId = from.recipientId
        }

        // isPickupRequired is converted with the toBoolean extension, and a missing value becomes
        // false. A missing ageInMonth becomes -1 and a missing unApprovedPermissionsCount becomes
        // 0. ageText is filled from the same age string as age.
        return ChildModel.Builder()
            .id(from.id ?: "")
            .fullName(from.fullName ?: "")
            .photo(from.photo)
            .gender(from.gender ?: "")
            .classModel(from.classModel?.mapFromWith(classRemoteModelMapper))
            .groups(from.groups?.mapFromWith(groupRemoteModelMapper) ?: emptyList())
            .birthDate(from.birthDate.convertFromServerDate(dateTimeParser))
            .childBirthDate(from.childBirthDate ?: "")
            .age(from.age ?: "")
            .lastStatus(from.lastStatus ?: "")
            .institutionId(from.institutionId ?: "")
            .recipientId(recipientId ?: "")
            .isPickupRequired(from.isPickupRequired?.toBoolean() ?: false)
            .hasTwoYearCheck(from.hasTwoYearCheck ?: false)
            .contactRoleId(from.contactRoleID ?: "")
            .childContactRole(from.childContactRole?.mapFromWith(contactRoleRemoteMapper))
            .ageInMonth(from.ageInMonth ?: -1)
            .unApprovedPermissionsCount(from.unApprovedPermissionsCount ?: 0)
            .isWithDrawn(from.isWithDrawn ?: false)
            .childInstitutions(
                from.childInstitutios?.mapFromWith(childInstitutionsRemoteMapper)
                    ?: emptyList()
            )
            .ageText(from.age ?: "")
            .registrationDate(from.registrationDate ?: "")
            .isPayer(from.isPayer ?: false)
            .build()
    }
}
