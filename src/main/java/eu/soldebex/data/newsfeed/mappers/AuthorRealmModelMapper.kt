/*
 * Converts an author between its Realm row and the domain AuthorModel. The role is flattened to
 * its name only, and the assigned class goes through the injected class mapper.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.AuthorRoleModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.PostAuthor
import eu.soldebex.data.realm.entities.AuthorModelRealm
import eu.soldebex.data.realm.entities.ClassRealm

/**
 * The author type is stored by name; an unknown stored name reads back as UNKNOWN.
 */
class AuthorRealmModelMapper(
    private val classRealmModelMapper: ModelMapper<ClassRealm, ClassModel>
) : ModelMapper<AuthorModelRealm, AuthorModel> {

    /**
     * The type lookup is an exact, case-sensitive match against the enum constant names, so a null
     * or differently cased value also gives UNKNOWN. A stored role name rebuilds an
     * AuthorRoleModel holding only that name, and a null role name or class stays null.
     */
    override fun mapFrom(from: AuthorModelRealm): AuthorModel =
        AuthorModel(
            id = from.id,
            name = from.name,
            photo = from.photo,
            subjectId = from.subjectId,
            type = PostAuthor.Type.values().firstOrNull { it.name == from.type } ?: PostAuthor.Type.UNKNOWN,
            role = from.roleName?.let { AuthorRoleModel(it) },
            assignedClass = from.assignedClass?.mapFromWith(classRealmModelMapper)
        )

    /**
     * The type is written as the enum constant's name. Renaming a constant therefore makes rows
     * already stored under the old name read back as UNKNOWN.
     */
    override fun mapTo(to: AuthorModel): AuthorModelRealm =
        AuthorModelRealm(
            id = to.id,
            name = to.name,
            photo = to.photo,
            subjectId = to.subjectId,
            type = to.type.name,
            roleName = to.role?.name,
            assignedClass = to.assignedClass?.mapToWith(classRealmModelMapper)
        )
}
