/*
 * Converts a remote message package, a date with its messages, into the domain MessagePacakge
 * using the injected message mapper.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.MessagePacakge
import eu.soldebex.data.entities.MessagePackageRemote
import eu.soldebex.data.entities.MessageRemote

class MessagePackageRemoteModelMapper(
    private val messageMapper: ModelMapper<MessageRemote, Message>
): ModelMapper<MessagePackageRemote, MessagePacakge> {

    /**
     * The date is copied unchanged. A null messagesList becomes an empty list before each message
     * is mapped.
     */
    override fun mapFrom(from: MessagePackageRemote): MessagePacakge {
        return MessagePacakge(
            date = from.date,
            messagesList = (from.messagesList ?: emptyList()).mapFromWith(messageMapper)
        )
    }

    override fun mapTo(to: MessagePacakge): MessagePackageRemote {
        TODO("not implemented")
    }

}
