/*
 * Converts a page of the conversations list between server and domain form in both directions.
 * Each conversation goes through the injected conversation mapper, and the paging fields are
 * copied alongside.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.ConversationsListResponse
import eu.soldebex.data.entities.ConversationRemote
import eu.soldebex.data.entities.ConversationsListRemoteResponse

/**
 * Paging values are copied as they come, nulls included; a missing list is empty and missing
 * totals are 0.
 */
class ConversationsListRemoteModelMapper(
    private val conversationModelMapper: ModelMapper<ConversationRemote, Conversation>
) : ModelMapper<ConversationsListRemoteResponse, ConversationsListResponse> {

    /**
     * For example, a reply with no data, no total and no unread count maps to an empty list with
     * total 0 and unread 0, while a null nextPageUrl stays null.
     */
    override fun mapFrom(from: ConversationsListRemoteResponse): ConversationsListResponse =
        ConversationsListResponse(
            currentPage = from.currentPage,
            conversationList = from.data?.mapFromWith(conversationModelMapper) ?: emptyList(),
            firstPageUrl = from.firstPageUrl,
            from = from.from,
            lastPage = from.lastPage,
            lastPageUrl = from.lastPageUrl,
            nextPageUrl = from.nextPageUrl,
            path = from.path,
            perPage = from.perPage,
            prevPageUrl = from.prevPageUrl,
            to = from.to,
            total = from.total ?: 0,
            totalUnReadMessage = from.totalUnReadMessage ?: 0
        )

    /**
     * nextPageUrl and prevPageUrl go through toString with a safe call, so null stays null and any
     * other value is written as its text.
     */
    override fun mapTo(to: ConversationsListResponse): ConversationsListRemoteResponse =
        ConversationsListRemoteResponse(
            currentPage = to.currentPage,
            data = to.conversationList.mapToWith(conversationModelMapper),
            firstPageUrl = to.firstPageUrl,
            from = to.from,
            lastPage = to.lastPage,
            lastPageUrl = to.lastPageUrl,
            nextPageUrl = to.nextPageUrl?.toString(),
            path = to.path,
            perPage = to.perPage,
            prevPageUrl = to.prevPageUrl?.toString(),
            to = to.to,
            total = to.total,
            totalUnReadMessage = to.totalUnReadMessage
        )
}
