/*
 * Maps a user between its Realm row and the domain UserModel. The role, each class and each child
 * go through the injected mappers, and the scalar fields are copied unchanged.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.UserModel
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.ChildModelRealm
import eu.soldebex.data.realm.entities.ClassRealm
import eu.soldebex.data.realm.entities.RoleRealm
import eu.soldebex.data.realm.entities.UserModelRealm

/**
 * Institutions, action text and date text are not stored and read back as the defaults; a missing
 * role reads back as an empty Role.
 */
class UserRealmModelMapper(
    private val roleRealmModelMapper: ModelMapper<RoleRealm, Role>,
    private val classRealmModelMapper: ModelMapper<ClassRealm, ClassModel>,
    private val childRealmModelMapper: ModelMapper<ChildModelRealm, ChildModel>
) : ModelMapper<UserModelRealm, UserModel> {

    /**
     * A null class list or child list becomes an empty list. For example, a user stored with no
     * class list reads back with 0 classes. The type and contact flag are copied as stored.
     */
    override fun mapFrom(from: UserModelRealm): UserModel =
        UserModel(
            id = from.id,
            fullName = from.fullName,
            textDisplay = from.textDisplay,
            avatar = from.avatar,
            isContact = from.isContact,
            type = from.type,
            role = from.role?.mapFromWith(roleRealmModelMapper) ?: Role(),
            classesList = from.classesList?.mapFromWith(classRealmModelMapper) ?: emptyList(),
            children = from.children?.mapFromWith(childRealmModelMapper) ?: emptyList()
        )

    /**
     * The role is always written, even when it is the empty Role from a read. The lists become
     * RealmLists, so an empty domain list is stored as an empty list rather than null, and it
     * reads back empty either way.
     */
    override fun mapTo(to: UserModel): UserModelRealm =
        UserModelRealm(
            id = to.id,
            fullName = to.fullName,
            textDisplay = to.textDisplay,
            avatar = to.avatar,
            isContact = to.isContact,
            type = to.type,
            role = to.role.mapToWith(roleRealmModelMapper),
            classesList = to.classesList.mapToWith(classRealmModelMapper).toRealmList(),
            children = to.children.mapToWith(childRealmModelMapper).toRealmList()
        )
}
