/*
 * Wraps the remote messages response into the domain ConversationMessagesResponse through its
 * builder. The nested data is delegated to the injected ConversationMessagesData mapper.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ConversationMessagesData
import com.soldebex.domain.entities.ConversationMessagesResponse
import eu.soldebex.data.entities.ConversationMessagesDataRemote
import eu.soldebex.data.entities.ConversationMessagesRemoteResponse

class ConversationMessagesRemoteResponseModelMapper(
    private val conversationMessageDataMapper: ModelMapper<ConversationMessagesDataRemote, ConversationMessagesData>
): ModelMapper<ConversationMessagesRemoteResponse, ConversationMessagesResponse> {

    /**
     * Unlike the sibling mappers, a missing conversationMessagesData is not replaced by an empty
     * object. The builder receives null in that case.
     */
    override fun mapFrom(from: ConversationMessagesRemoteResponse): ConversationMessagesResponse {
        return ConversationMessagesResponse.Builder()
            .conversationMessageData(
                from.conversationMessagesData?.mapFromWith(conversationMessageDataMapper)
            ).build()
    }

    override fun mapTo(to: ConversationMessagesResponse): ConversationMessagesRemoteResponse {
        TODO("not implemented")
    }

}
