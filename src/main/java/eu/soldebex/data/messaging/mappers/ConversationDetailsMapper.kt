/*
 * Turns a server response for one conversation's details into the domain ConversationDetails.
 * Every absent field is replaced by a default: empty string, false, zero or an empty list, so each
 * value passed to the constructor is non-null. Members and media items are converted one by one
 * through the two injected child mappers. Only the server-to-domain direction is used here.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.ConversationUser
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.data.entities.ConversationDetailsResponse
import eu.soldebex.data.entities.ConversationUserRemote

/**
 * The users mapper is declared with "in ConversationUserRemote", so a mapper written for a
 * supertype of ConversationUserRemote can be injected as well.
 */
class ConversationDetailsMapper(
    private val usersMapper: UniModelMapper<in ConversationUserRemote, ConversationUser>,
    private val mediaModelMapper: ModelMapper<MediaModelRemote, MediaModel>
): ModelMapper<ConversationDetailsResponse, ConversationDetails> {

    override fun mapFrom(from: ConversationDetailsResponse): ConversationDetails {
        // A response without a users list yields a conversation with no members rather than a null
        // list. Each element goes through usersMapper.
        val users = from.users?.mapFromWith(usersMapper) ?: emptyList()
        val name = from.name ?: ""
        val creator = from.creatorId ?: ""
        val isMute = from.isMute ?: false
        val isGroup = from.isGroup ?: false
        val isExit = from.isExit ?: false
        val isWithdrawn = from.isWithdrawn ?: false
        val groupDescription = from.groupDescription ?: ""
        // The response field creationData feeds the domain field of the same name under the local
        // name creationDate.
        val creationDate = from.creationData ?: ""
        val isAdmin = from.isAdmin ?: false
        val avatar = from.avatar ?: ""
        val isArchived = from.isArchived ?: false
        val hasAvatar = from.hasAvatar ?: false
        // The count is taken as sent and is not derived from the media list. A response with three
        // media items but no mediaCount still gives 0.
        val mediaCount = from.mediaCount ?: 0
        val mediaList = from.mediaList?.mapFromWith(mediaModelMapper) ?: emptyList()

        return ConversationDetails(
            users = users, name = name, creatorId = creator, isMute = isMute,
            isGroup = isGroup, isExit = isExit, isWithDrawn = isWithdrawn,
            description = groupDescription, creationData = creationDate,
            isAdmin = isAdmin, avatar = avatar, isArchived = isArchived,
            hasAvatar = hasAvatar, mediaCount = mediaCount, mediaList = mediaList
        )
    }

    override fun mapTo(to: ConversationDetails): ConversationDetailsResponse {
        TODO("not implemented")
    }

}
