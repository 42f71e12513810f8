/*
 * Turns one remote page of comments into a domain PagedList. It pairs pagination metadata built
 * from the page counters with the comments, each mapped through the injected comment mapper.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.CommentsPageRemote

class NewsFeedCommentsPagedListMapper(
        val commentRemoteModelMapper: ModelMapper<CommentModelRemote, CommentModel>
) : UniModelMapper<CommentsPageRemote, PagedList<CommentModel>> {

    override fun mapFrom(from: CommentsPageRemote): PagedList<CommentModel> {

        // Each counter is nullable and is converted with toInt. A missing page field falls back to
        // 1 and a missing count falls back to 0, so a response with every field absent yields page
        // 1 of 1 with an empty list.
        val meta = PaginationMeta.Builder()
            .currenPage(from.currentPage?.toInt() ?: 1)
            .perPage(from.perPage?.toInt() ?: 1)
            .total(from.lastPage?.toInt() ?: 1)
            .totalPages(from.lastPage?.toInt() ?: 1)
            .count(from.total?.toInt() ?: 0)
            .build()

        return PagedList.Builder<CommentModel>()
            .paginationMeta(MetaModel(meta))
            .data(from.data?.mapFromWith(commentRemoteModelMapper) ?: emptyList())
            .build()
    }
}
