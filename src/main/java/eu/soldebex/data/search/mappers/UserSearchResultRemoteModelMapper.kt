/*
 * Converts a remote user record into the domain PeopleModel used in search results. The role type
 * comes from the contact and staff flags and decides how the description text is built. Contacts
 * list each child with a class, and everyone else shows a role label with their assigned classes.
 * Role names are translated through the string provider, and nested child-class and class records
 * are passed to the injected mappers.
 */
package eu.soldebex.data.search.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.search.entities.ChildClassModel
import com.soldebex.domain.search.entities.PeopleModel
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.entities.ChildClassRemoteModel
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.UserRemote

class UserSearchResultRemoteModelMapper(
    childClassRemoteModelMapper: UniModelMapper<ChildClassRemoteModel, ChildClassModel>,
    classModelRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val stringProvider: IStringProvider
) : UniModelMapper<UserRemote, PeopleModel> {
    private val childClassRemoteModelMapper: UniModelMapper<ChildClassRemoteModel, ChildClassModel> =
        childClassRemoteModelMapper
    private val classModelRemoteModelMapper: ModelMapper<ClassRemote, ClassModel> =
        classModelRemoteModelMapper

    override fun mapFrom(from: UserRemote): PeopleModel {
        val isContact = from.isContact.toBoolean()
        val isStaff = from.isStaff.toBoolean()
        // Contact wins over staff, so a user flagged as both becomes CONTACT. A user flagged as
        // neither falls back to ADMIN.
        val roleType = when {
            isContact -> PeopleModel.Type.CONTACT
            isStaff -> PeopleModel.Type.STAFF
            else -> PeopleModel.Type.ADMIN
        }

        val teacherRoleName = from.roleName ?: ""
        val roleString = when (roleType) {
            // When childrenClasses is null, this whole branch yields null, which becomes an empty
            // description when the model is built.
            PeopleModel.Type.CONTACT -> from.childrenClasses?.map {
                // "<role> - <child name> (<classroom>)" for each child of the contact
                val roleName = it.roleName ?: ""
                val fullName = it.fullName ?: ""
                val classroom = it.classroom ?: ""
                // The dash appears only when both the role and the child name are present. For
                // example, role "parent", name "Ana" and class "2B" give "<translated parent> -
                // Ana (2B)".
                val separator = if (roleName.isNotEmpty() && fullName.isNotEmpty()) " - " else ""
                "${stringProvider.getRoleString(roleName)}$separator$fullName ($classroom)"
            }?.toCommaSeparated()
            else -> {
                val assignedClasses = from.assignedClasses?.map {
                    it.name ?: ""
                }?.toCommaSeparated()

                // The dash depends on roleName being non-empty, while the label itself comes from
                // roleCode below. For example, classes "1A" and "2B" give "<label> - <joined 1A,
                // 2B>".
                val separator = if (teacherRoleName.isNotEmpty() && assignedClasses.isNullOrEmpty().not()) {
                    " - "
                } else {
                    ""
                }

                // The role code is used before the role name, and it is empty when both are null.
                val roleCode = from.roleCode ?: from.roleName ?: ""
                "${stringProvider.getRoleString(roleCode)}$separator${assignedClasses ?: ""}"
            }
        }

        // Missing strings default to empty. The child and assigned class lists stay null when
        // absent instead of becoming empty.
        return PeopleModel(
            id = from.id ?: "",
            type = roleType,
            name = from.fullName ?: "",
            description = roleString ?: "",
            avatar = from.avatar ?: "",
            childrenClasses = from.childrenClasses?.mapFromWith(childClassRemoteModelMapper),
            assignedClasses = from.assignedClasses?.mapFromWith(classModelRemoteModelMapper)
        )
    }
}
