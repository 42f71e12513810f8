/*
 * Converts users between the API shape and the domain UserModel, handing nested roles, classes,
 * children and institutions to the injected mappers. Reading fills every missing value with "",
 * false or an empty Role, and turns the type string into one of three UserModel constants.
 */
package eu.soldebex.data.classes

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.UserModel

import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.InstitutionModelRemote
import eu.soldebex.data.entities.RoleRemote
import eu.soldebex.data.entities.UserModelRemote

/**
 * The role and institution mappers are used only when reading. mapTo uses just the class and child
 * mappers.
 */
class UserModelRemoteModelMapper(
    private val roleModelMapper: ModelMapper<RoleRemote, Role>,
    private val classModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val childModelMapper: ModelMapper<ChildModelRemote, ChildModel>,
    private val institutionModelMapper: ModelMapper<InstitutionModelRemote, InstitutionModel>
) : ModelMapper<UserModelRemote, UserModel> {

    /**
     * "contact" and "staff" map to their constants, and any other type, null included, maps to
     * UNKNOWN. mapTo writes UNKNOWN back as "", so an unrecognised type string is not kept through
     * a round trip.
     */
    override fun mapFrom(from: UserModelRemote): UserModel = UserModel.Builder()
        .id(from.id.orEmpty())
        .fullName(from.fullName.orEmpty())
        .textDisplay(from.textDisplay.orEmpty())
        .avatar(from.avatar.orEmpty())
        .isContact(from.isContact ?: false)
        .type(
            when (from.type) {
                "contact" -> UserModel.CONTACT
                "staff" -> UserModel.STAFF
                else -> UserModel.UNKNOWN
            }
        )
        .role(from.role?.mapFromWith(roleModelMapper) ?: Role())
        .classesList(mapFromWith(from.classes, classModelMapper))
        .children(mapFromWith(from.children, childModelMapper))
        .institutionsList(mapFromWith(from.institutions, institutionModelMapper))
        .actionText(from.actionText.orEmpty())
        .dateText(from.dateText.orEmpty())
        .build()

    /**
     * For the news feed cache: the role and institutions, which the feed's people don't carry, stay out.
     */
    override fun mapTo(to: UserModel): UserModelRemote = UserModelRemote(
        id = to.id, fullName = to.fullName, textDisplay = to.textDisplay, avatar = to.avatar, isContact = to.isContact,
        type = when (to.type) { UserModel.CONTACT -> "contact"; UserModel.STAFF -> "staff"; else -> "" },
        classes = to.classesList.mapToWith(classModelMapper), children = to.children.mapToWith(childModelMapper),
        actionText = to.actionText, dateText = to.dateText
    )
}
