/*
 * Wraps a role name between the API and the domain form. A missing name on the way in becomes an
 * empty string.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AuthorRoleModel
import eu.soldebex.data.entities.AuthorRoleRemoteModel

class AuthorRoleRemoteModelMapper : ModelMapper<AuthorRoleRemoteModel, AuthorRoleModel> {

    override fun mapFrom(from: AuthorRoleRemoteModel): AuthorRoleModel = AuthorRoleModel(from.name ?: "")

    /**
     * The name is sent as it stands, so a role that arrived without a name goes back as an empty
     * string.
     */
    override fun mapTo(to: AuthorRoleModel): AuthorRoleRemoteModel = AuthorRoleRemoteModel(to.name)
}
