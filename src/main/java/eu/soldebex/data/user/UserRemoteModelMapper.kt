/*
 * Maps the server user into the domain User, passing language, company, institutions, classes and
 * children through the injected mappers and filling the simple fields inline.
 */
package eu.soldebex.data.user

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.CompanyModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.Language
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.User

import eu.soldebex.core.domain.extension.toBoolean
import eu.soldebex.data.entities.ChildModelData
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.CompanyRemote
import eu.soldebex.data.entities.InstitutionModelRemote
import eu.soldebex.data.entities.LanguageRemote
import eu.soldebex.data.entities.UserRemote

/**
 * Flags arrive as "1"/"0" strings; missing values become the User defaults. Tokens are not part of
 * the user and are set by the caller.
 */
class UserRemoteModelMapper(
    private val institutionModelMapper: UniModelMapper<InstitutionModelRemote, InstitutionModel>,
    private val classModelMapper: UniModelMapper<ClassRemote, ClassModel>,
    private val companyModelMapper: UniModelMapper<CompanyRemote, CompanyModel>,
    private val languageModelMapper: UniModelMapper<LanguageRemote, Language>,
    private val childModelMapper: UniModelMapper<ChildModelData, ChildModel>
) : ModelMapper<UserRemote, User> {

    /**
     * Null strings become empty and null flags false; a missing language or company becomes a
     * default Language or CompanyModel, and missing lists become empty. The role is built from
     * roleName alone, and the server's assignedClasses feed classes. For example, a user with no
     * isContact field gets false without toBoolean being called.
     */
    override fun mapFrom(from: UserRemote): User = User(
        id = from.id.orEmpty(),
        fullName = from.fullName.orEmpty(),
        email = from.email.orEmpty(),
        mobile = from.mobile.orEmpty(),
        phone = from.phone.orEmpty(),
        isContact = from.isContact?.toBoolean() ?: false,
        isStaff = from.isStaff?.toBoolean() ?: false,
        avatar = from.avatar.orEmpty(),
        role = Role(name = from.roleName.orEmpty()),
        language = from.language?.mapFromWith(languageModelMapper) ?: Language(),
        pinCode = from.pinCode.orEmpty(),
        company = from.company?.mapFromWith(companyModelMapper) ?: CompanyModel(),
        institutions = from.institutions?.mapFromWith(institutionModelMapper) ?: emptyList(),
        classes = from.assignedClasses?.mapFromWith(classModelMapper) ?: emptyList(),
        children = from.children?.mapFromWith(childModelMapper) ?: emptyList()
    )

    override fun mapTo(to: User): UserRemote {
        TODO("not implemented")
    }
}
