/*
 * Reads and changes child tags on gallery images through GalleryApi and turns each response into a
 * domain result. Every method follows the same path: the API Single is flat-mapped into a deferred
 * mapping step, and the whole chain is passed to callSingle from BaseRemoteDataSource.
 */
package eu.soldebex.data.gallery

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.gallery.GalleryDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ChildTagItemModelRemote
import eu.soldebex.data.entities.ChildTagRequestModelRemote
import eu.soldebex.data.entities.TagableChildrenPage
import io.reactivex.Single

/**
 * The per-item mapper serves both the tagged-children and contact lookups, while the page mapper
 * serves only the admin search.
 */
class GalleryRemoteDataSource(
    private val galleryApi: GalleryApi,
    private val remoteTaggedChildrenModelMapper: ModelMapper<ChildTagItemModelRemote, ChildTagItemModel>,
    private val childrenListRemoteModelMapper: ModelMapper<TagableChildrenPage, List<ChildTagItemModel>>
) : BaseRemoteDataSource(), GalleryDataSource {

    override fun loadTaggedChildren(attachmentId: String): Single<List<ChildTagItemModel>> =
        callSingle(
            galleryApi.loadTaggedChildren(attachmentId)
                .flatMap {
                    Single.fromCallable {
                        // A null data field maps to an empty list instead of failing. Mapping runs
                        // only on subscription, and an exception from the mapper reaches
                        // subscribers as an error.
                        mapFromWith(it.data ?: emptyList(), remoteTaggedChildrenModelMapper)
                    }
                })

    override fun loadChildrenToTagByAdmin(
        institutionId: String,
        keyword: String,
        page: Int
    ): Single<List<ChildTagItemModel>> =

        callSingle(
            galleryApi.loadChildrenToTagByAdmin(institutionId, keyword, page)
                .flatMap {
                    Single.fromCallable {
                        // The admin search returns a page object, so a null page is replaced by a
                        // default-constructed TagableChildrenPage before the page mapper flattens
                        // it into a list.
                        mapFromWith(it.data ?: TagableChildrenPage(), childrenListRemoteModelMapper)
                    }
                })

    override fun loadChildrenToTagByContact(
        contactId: String,
        institutionId: String
    ): Single<List<ChildTagItemModel>> =

        callSingle(
            galleryApi.loadChildrenToTagByContact(contactId, institutionId)
                .flatMap {
                    Single.fromCallable {
                        mapFromWith(it.data ?: emptyList(), remoteTaggedChildrenModelMapper)
                    }
                })

    override fun tagChildInImage(attachmentID: String, taggedChildrenList: List<ChildTagItemModel>): Single<String> =
        callSingle(
            galleryApi.tagChildInImage(
                ChildTagRequestModelRemote(
                    attachmentId = attachmentID,
                    children = taggedChildrenList.map { it.id.toInt() },
                    type = ChildTagRequestModelRemote.CHILD_TYPE
                )
            ).flatMap {
                Single.fromCallable {
                    // The server's message becomes the result, and a missing message yields an
                    // empty string rather than an error.
                    it.message ?: ""
                }
            }
        )

    override fun removeChildTagInImage(tagId: String): Single<String> =
        callSingle(
            galleryApi.removeChildTagInImage(tagId).flatMap {
                Single.fromCallable {
                    // Uses the same message fallback as tagging.
                    it.message ?: ""
                }
            }
        )

}
