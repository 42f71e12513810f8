/*
 * Turns one page of a conversation's media and documents from the server into the domain form. It
 * keeps the server's grouping by month and converts each item with the injected media mapper.
 */
package eu.soldebex.data.messaging.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ConversationMediaDocs
import com.soldebex.domain.entities.ConversationMonthlyMediaDocs
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.data.entities.ConversationMediaDocsResponse

/**
 * Missing paging values read as page 1 of 1; missing months and media as empty lists.
 */
class ConversationMediaDocsRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>
) : UniModelMapper<ConversationMediaDocsResponse, ConversationMediaDocs> {

    /**
     * For example, a response that carries only currentPage 3 maps to page 3 of 1 with no months.
     */
    override fun mapFrom(from: ConversationMediaDocsResponse): ConversationMediaDocs =
        ConversationMediaDocs(
            currentPage = from.currentPage ?: 1,
            totalPages = from.totalPages ?: 1,
            monthlyMediaDocs = from.monthlyMediaDocs?.map {
                // Each month entry becomes one ConversationMonthlyMediaDocs, and a missing date
                // becomes an empty string.
                ConversationMonthlyMediaDocs(
                    date = it.date ?: "",
                    mediaList = it.media?.mapFromWith(mediaRemoteModelMapper) ?: emptyList()
                )
            } ?: emptyList()
        )
}
