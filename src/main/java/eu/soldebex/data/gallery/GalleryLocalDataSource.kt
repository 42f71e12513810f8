/*
 * Implements the same GalleryDataSource contract as GalleryRemoteDataSource: loading tagged and
 * taggable children, and adding or removing child tags on an image attachment. It has no
 * collaborators or state of its own.
 */
package eu.soldebex.data.gallery

import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.gallery.GalleryDataSource
import io.reactivex.Single

class GalleryLocalDataSource : GalleryDataSource {

    override fun removeChildTagInImage(tagId: String): Single<String> {
        TODO("not implemented")
    }

    override fun tagChildInImage(attachmentID: String, taggedChildrenList: List<ChildTagItemModel>): Single<String> {
        TODO("not implemented")
    }

    override fun loadTaggedChildren(attachmentId: String): Single<List<ChildTagItemModel>> {
        TODO("not implemented")
    }

    override fun loadChildrenToTagByAdmin(
        institutionId: String,
        keyword: String,
        page: Int
    ): Single<List<ChildTagItemModel>> {
        TODO("not implemented")
    }

    override fun loadChildrenToTagByContact(
        contactId: String,
        institutionId: String
    ): Single<List<ChildTagItemModel>> {
        TODO("not implemented")
    }
}
