/*
 * Maps a comment author to a domain User, falling back to empty strings and deriving two role
 * flags from its type.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.User
import eu.soldebex.data.entities.ObservationCommentUser

class ObsevationCommentUserMapper : ModelMapper<ObservationCommentUser, User> {
  override fun mapFrom(from: ObservationCommentUser): User =
      User(
          id = from.id.orEmpty(),
          familyName = from.name.orEmpty(),
          pictureUrl = from.avatar.orEmpty(),
          isContact = from.type == "contact",
          isStaff = from.type == "staff"
      )

  override fun mapTo(to: User): ObservationCommentUser = TODO("not implemented")
}
