/*
 * Turns one page of the server's user list into a domain PagedList, with the pagination metadata
 * and the users mapped one by one through the injected user mapper. Missing numbers fall back to
 * 1, or to 0 for count, and missing data gives an empty list.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.UserModel
import eu.soldebex.data.entities.UserModelRemote
import eu.soldebex.data.entities.UsersListPage

internal class UsersListRemoteModelMapper(
    private val userRemoteModelMapper: ModelMapper<UserModelRemote, UserModel>
) : UniModelMapper<UsersListPage, PagedList<UserModel>> {

    override fun mapFrom(from: UsersListPage): PagedList<UserModel> {
        // Despite its name, this is the PagedList builder; the metadata is set on it first and the
        // data is added before build().
        val paginationMeta = PagedList.Builder<UserModel>()
        paginationMeta.paginationMeta(
            paginationMeta = MetaModel(
                PaginationMeta.Builder()
                    .currenPage(from.currentPage?.toInt() ?: 1)
                    .perPage(from.perPage?.toInt() ?: 1)
                    .total(from.lastPage?.toInt() ?: 1)
                    .totalPages(from.lastPage?.toInt() ?: 1)
                    .count(from.total?.toInt() ?: 0)
                    .build()))
        // A null data list yields an empty page, which still keeps its metadata.
        return paginationMeta
            .data(from.data?.mapFromWith(userRemoteModelMapper) ?: emptyList())
            .build()
    }
}
