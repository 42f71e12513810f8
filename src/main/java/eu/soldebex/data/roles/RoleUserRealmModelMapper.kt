/*
 * Converts role users between their Realm form and the domain RoleUser in both directions. Id,
 * email, name and avatar are copied as they are, and the classes list goes through the injected
 * class mapper each way.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.RoleUser
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.ClassRealm
import eu.soldebex.data.realm.entities.RoleUserRealm

class RoleUserRealmModelMapper(
        private val classModelMapper: ModelMapper<ClassRealm, ClassModel>
) : ModelMapper<RoleUserRealm, RoleUser> {

    override fun mapFrom(from: RoleUserRealm) = RoleUser(
            id = from.id,
            email = from.email,
            name = from.name,
            avatar = from.avatar,
            classes = from.classes.mapFromWith(classModelMapper)
    )

    /**
     * The mapped classes are turned into a RealmList so they can be stored as a field of the Realm
     * object.
     */
    override fun mapTo(to: RoleUser) = RoleUserRealm(
            id = to.id,
            email = to.email,
            name = to.name,
            avatar = to.avatar,
            classes = to.classes.mapToWith(classModelMapper).toRealmList()
    )
}
