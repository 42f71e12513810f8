/*
 * Converts a domain PagedList of news feed items into the remote BaseResponse shape. Each item
 * passes through the injected item mapper via mapToWith, and the response meta carries only the
 * hasMore flag from the pagination metadata. The first two constructor arguments are fixed to
 * "Success".
 */
package eu.soldebex.data.common.source.remote.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.PagedList

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.RemoteMeta

class BaseResponseNewsFeedRemoteModelMapper(
        private val newsFeedPostItemRemoteModelMapper: ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>
) : UniModelMapper<PagedList<NewsFeedBaseItemModel>, BaseResponse<List<NewsFeedItemModelRemote>>> {

    override fun mapFrom(from: PagedList<NewsFeedBaseItemModel>): BaseResponse<List<NewsFeedItemModelRemote>> {
        val data = from.data.mapToWith(newsFeedPostItemRemoteModelMapper)
        val meta = RemoteMeta(hasMore = from.paginationMeta.hasMore)

        return BaseResponse("Success", "Success", data, meta)
    }
}
