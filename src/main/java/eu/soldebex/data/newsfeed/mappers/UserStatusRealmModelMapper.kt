/*
 * Converts user status entries between the Realm storage entity and the domain model, field by
 * field in both directions. Nested child data goes through the injected child mapper, which is a
 * var and can be replaced after construction.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.UserStatusModel
import eu.soldebex.data.realm.entities.ChildModelRealm
import eu.soldebex.data.realm.entities.UserStatusItemModelRealm

internal class UserStatusRealmModelMapper(
    var childrenItemRealmModelMapper: ModelMapper<ChildModelRealm, ChildModel>
) : ModelMapper<UserStatusItemModelRealm, UserStatusModel> {

    /**
     * A stored item without a child becomes a default ChildModel(), so the domain model never
     * carries a null child.
     */
    override fun mapFrom(item: UserStatusItemModelRealm): UserStatusModel {
        return with(item) {
            UserStatusModel(
                body = body,
                type = type,
                dateTime = dateTime,
                dateTimeText = dateTimeText,
                child = child?.mapFromWith(childrenItemRealmModelMapper) ?: ChildModel())
        }
    }

    /**
     * Unlike mapFrom, this always maps the child, because the domain model's child is non-null.
     */
    override fun mapTo(item: UserStatusModel): UserStatusItemModelRealm {
        return with(item) {
            UserStatusItemModelRealm(
                body = body,
                type = type,
                dateTime = dateTime,
                dateTimeText = dateTimeText,
                child = child.mapToWith(childrenItemRealmModelMapper))
        }
    }
}
