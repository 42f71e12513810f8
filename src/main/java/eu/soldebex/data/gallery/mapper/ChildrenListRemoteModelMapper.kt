/*
 * Turns one remote page of taggable children into a flat list of domain ChildTagItemModel. Each
 * child goes through the injected child mapper and then gets the paging fields of the page it came
 * from. That way every item in the list knows its page position without the page object.
 */
package eu.soldebex.data.gallery.mapper

import android.util.Log
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildTagItemModel
import eu.soldebex.data.entities.ChildTagItemModelRemote
import eu.soldebex.data.entities.TagableChildrenPage

/**
 * The injected mapper converts a single remote child; this class only adds the page-level fields
 * on top.
 */
class ChildrenListRemoteModelMapper(val childRemoteModelMapper: ModelMapper<ChildTagItemModelRemote, ChildTagItemModel>)
    : ModelMapper<TagableChildrenPage, List<ChildTagItemModel>> {
    override fun mapTo(to: List<ChildTagItemModel>): TagableChildrenPage {
        TODO("not implemented")
    }

    /**
     * A null data list gives back an empty list.
     */
    override fun mapFrom(item: TagableChildrenPage): List<ChildTagItemModel> {
        val users = mutableListOf<ChildTagItemModel>()
        Log.e("users","${item.data?.size}")
        item.data
                ?.forEach {
                    // Every mapped child carries the paging info of the page it came from
                    val model = it.mapFromWith(childRemoteModelMapper).apply {
                        // Missing currentPage, from and lastPage become "0", and the other paging
                        // fields become "". For example, currentPage null and total "42" gives
                        // every child currentPage "0" and total "42".
                        currentPage = item.currentPage ?: "0"
                        firstPageUrl = item.firstPageUrl ?: ""
                        from = item.from ?: "0"
                        lastPage = item.lastPage ?: "0"
                        path = item.path ?: ""
                        perPage = item.perPage ?: ""
                        to = item.to ?: ""
                        total = item.total ?: ""
                    }
                    users.add(model)
                }
        return users
    }
}
