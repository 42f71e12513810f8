/*
 * Converts users between the domain model and the view model field by field. mapFrom stores the
 * role's name, while mapTo sets no role, so a round trip does not carry the role back.
 */
package eu.soldebex.android.app.surveys.history

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.UserModel
import eu.soldebex.android.app.entities.UserModelView

class UserModelViewMapper : ModelMapper<UserModel, UserModelView> {

    override fun mapFrom(from: UserModel): UserModelView = UserModelView(
        id = from.id,
        fullName = from.fullName,
        avatar = from.avatar,
        role = from.role.name,
        actionText = from.actionText,
        dateText = from.dateText
    )

    override fun mapTo(to: UserModelView): UserModel = UserModel(
        id = to.id,
        fullName = to.fullName,
        avatar = to.avatar,
        actionText = to.actionText,
        dateText = to.dateText
    )
}
