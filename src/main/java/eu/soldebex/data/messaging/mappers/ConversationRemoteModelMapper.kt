/*
 * Converts conversations in both directions between the remote and domain models. Users,
 * recipients and the last message are delegated to three injected child mappers, and the same
 * mappers are used on the way back. Reading from the server only partly normalises nulls, and
 * writing back copies the domain values as they are.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.User
import eu.soldebex.data.entities.ConversationRemote
import eu.soldebex.data.entities.MessageRemote
import eu.soldebex.data.entities.RecipientRemote
import eu.soldebex.data.entities.UserRemote

class ConversationRemoteModelMapper(
    private val userModelMapper: ModelMapper<UserRemote, User>,
    private val recipientModelMapper: ModelMapper<RecipientRemote, Recipient>,
    private val messageModelMapper: ModelMapper<MessageRemote, Message>
) : ModelMapper<ConversationRemote, Conversation> {

    /**
     * Id, name, unread count, display text and member count pass through with their nullability
     * unchanged. Only isMute, avatar and the three flags below get defaults.
     */
    override fun mapFrom(from: ConversationRemote): Conversation {
        val id = from.id
        val name = from.name
        val isMute = from.isMute ?: false
        val unreadMessages = from.unreadMessages
        val textDisplay = from.textDisplay
        val memberNumbers = from.memberNumbers
        val avatar = from.avatar ?: ""

        // Users stay null when absent, while recipients become an empty list. mapTo relies on this
        // by using a safe call for users but not for recipients.
        val users = from.users?.mapFromWith(userModelMapper)
        val recipients = from.recipients?.mapFromWith(recipientModelMapper) ?: emptyList()
        // The message is a single object, not a list, and is converted with the same mapFromWith
        // helper.
        val message = from.message?.mapFromWith(messageModelMapper)

        val isGroup = from.isGroup ?: false
        val isExit = from.isExit ?: false
        val isArchived = from.isArchived ?: false

        return Conversation(
            id = id,
            name = name,
            isMute = isMute,
            unreadMessages = unreadMessages,
            textDisplay = textDisplay,
            memberNumbers = memberNumbers,
            avatar = avatar,
            users = users,
            recipients = recipients,
            message = message,
            isGroup = isGroup,
            isExit = isExit,
            isArchived = isArchived
        )
    }

    /**
     * Defaults applied in mapFrom are written back as real values. A remote conversation with
     * isMute null comes back with isMute false, so a round trip is not identical.
     */
    override fun mapTo(to: Conversation): ConversationRemote {
        return ConversationRemote(
            id = to.id,
            name = to.name,
            isMute = to.isMute,
            unreadMessages = to.unreadMessages,
            textDisplay = to.textDisplay,
            memberNumbers = to.memberNumbers,
            avatar = to.avatar,
            users = to.users?.mapToWith(userModelMapper),
            recipients = to.recipients.mapToWith(recipientModelMapper),
            message = to.message?.mapToWith(messageModelMapper),
            isGroup = to.isGroup,
            isExit = to.isExit,
            isArchived = to.isArchived
        )
    }

}
