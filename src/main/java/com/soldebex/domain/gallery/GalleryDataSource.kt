/*
 * A contract for tagging children in gallery images: loading tagged and taggable children, tagging
 * children in an attachment and removing a single tag by its id.
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.entities.ChildTagItemModel
import io.reactivex.Single

interface GalleryDataSource {

    fun loadTaggedChildren(attachmentId: String): Single<List<ChildTagItemModel>>

    /**
     * The admin lookup is filtered by keyword and paged.
     */
    fun loadChildrenToTagByAdmin(institutionId: String, keyword: String, page: Int): Single<List<ChildTagItemModel>>

    fun loadChildrenToTagByContact(contactId: String, institutionId: String): Single<List<ChildTagItemModel>>

    fun tagChildInImage(attachmentID: String, taggedChildrenList: List<ChildTagItemModel>): Single<String>

    fun removeChildTagInImage(tagId: String): Single<String>
}
