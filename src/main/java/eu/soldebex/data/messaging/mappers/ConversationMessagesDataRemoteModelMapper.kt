/*
 * Converts the remote container of message packages into ConversationMessagesData by running each
 * package through the injected package mapper.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ConversationMessagesData
import com.soldebex.domain.entities.MessagePacakge
import eu.soldebex.data.entities.ConversationMessagesDataRemote
import eu.soldebex.data.entities.MessagePackageRemote

class ConversationMessagesDataRemoteModelMapper(
    private val messagePackageMapper: ModelMapper<MessagePackageRemote, MessagePacakge>
): ModelMapper<ConversationMessagesDataRemote, ConversationMessagesData> {

    /**
     * A missing packages list is swapped for an empty one before mapping. The result therefore
     * always carries a list, which is empty when the server sent none.
     */
    override fun mapFrom(from: ConversationMessagesDataRemote): ConversationMessagesData {
        return ConversationMessagesData(
            messagesPackages = (from.messagesPackages ?: emptyList()).mapFromWith(messagePackageMapper)
        )
    }

    override fun mapTo(to: ConversationMessagesData): ConversationMessagesDataRemote {
        TODO("not implemented")
    }

}
