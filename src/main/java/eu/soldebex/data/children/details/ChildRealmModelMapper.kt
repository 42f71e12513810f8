/*
 * Converts children in both directions between the local Realm storage model and the domain
 * ChildModel. Nested class, group, contact-role and child-institution values are handed to the
 * four injected mappers through the mapFromWith and mapToWith helpers. The contact-role and
 * institution mappers are declared from domain to Realm, which is the opposite way round from the
 * class and group mappers. So reading from Realm calls mapToWith on them, and writing calls
 * mapFromWith. Lists written to Realm are converted with toRealmList before they are stored.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ContactRole
import com.soldebex.domain.entities.Group

import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.ChildInstitutionModelRealm
import eu.soldebex.data.realm.entities.ChildModelRealm
import eu.soldebex.data.realm.entities.ClassRealm
import eu.soldebex.data.realm.entities.ContactRoleRealm
import eu.soldebex.data.realm.entities.GroupRealm

class ChildRealmModelMapper(
    private val classRealmModelMapper: ModelMapper<ClassRealm, ClassModel>,
    private val groupRealmModelMapper: ModelMapper<GroupRealm, Group>,
    private val contactRoleModelMapper: ModelMapper<ContactRole, ContactRoleRealm>,
    private val childInstitutionsMapper: ModelMapper<ChildInstitutionsModel, ChildInstitutionModelRealm>
) : ModelMapper<ChildModelRealm, ChildModel> {
    /**
     * A missing class or contact role stays null, while groups and institutions are mapped element
     * by element. ageText gets the same stored age value as age. A null contactRoleId becomes an
     * empty string, so the domain side always has a non-null id.
     */
    override fun mapFrom(from: ChildModelRealm): ChildModel {
        return ChildModel(
            id = from.id,
            fullName = from.fullName,
            photo = from.photo,
            gender = from.gender,
            classModel = from.classModel?.mapFromWith(classRealmModelMapper),
            groups = from.groups.mapFromWith(groupRealmModelMapper),
            birthdate = from.birthdate,
            age = from.age,
            ageText = from.age,
            institutionId = from.institutionID,
            recipientId = from.recipientId,
            contactRoleID = from.contactRoleId ?: "",
            childContactRole = from.childContactRole?.mapToWith(contactRoleModelMapper),
            ageInMonth = from.ageInMonth,
            isWithDrawn = from.isWithDrawn,
            childInstitutions = from.childInstitutionsList.mapToWith(childInstitutionsMapper),
            registrationDate = from.registrationDate,
            isPayer = from.isPayer
        )
    }

    /**
     * A null photo or institutionId is stored as an empty string, so reading the child back gives
     * "" rather than null for these fields. The mapped groups and institutions are wrapped with
     * toRealmList before they are stored. The contact role uses mapFromWith here because its
     * mapper runs from domain to Realm.
     */
    override fun mapTo(to: ChildModel): ChildModelRealm {
        return ChildModelRealm(
            id = to.id,
            fullName = to.fullName,
            photo = to.photo ?: "",
            gender = to.gender,
            classModel = to.classModel?.mapToWith(classRealmModelMapper),
            groups = to.groups.mapToWith(groupRealmModelMapper).toRealmList(),
            birthdate = to.birthdate,
            age = to.age,
            contactRoleId = to.contactRoleID,
            childContactRole = to.childContactRole?.mapFromWith(contactRoleModelMapper),
            ageInMonth = to.ageInMonth,
            isWithDrawn = to.isWithDrawn,
            institutionID = to.institutionId ?: "",
            childInstitutionsList = to.childInstitutions.mapFromWith(childInstitutionsMapper)
                .toRealmList(),
            recipientId = to.recipientId,
            registrationDate = to.registrationDate,
            isPayer = to.isPayer
        )
    }

}
