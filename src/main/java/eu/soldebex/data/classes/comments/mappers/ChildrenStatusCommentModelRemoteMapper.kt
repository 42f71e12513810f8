/*
 * Reads one child's status comments from the API into the domain model, handing each nested status
 * to the injected status comment mapper. It maps in one direction only.
 */
package eu.soldebex.data.classes.comments.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.entities.StatusCommentModel

import eu.soldebex.data.classes.comments.entities.ChildrenStatusCommentModelRemote
import eu.soldebex.data.classes.comments.entities.StatusCommentModelRemote

class ChildrenStatusCommentModelRemoteMapper(
    private val statusCommentModelRemoteMapper: UniModelMapper<StatusCommentModelRemote, StatusCommentModel>
) : UniModelMapper<ChildrenStatusCommentModelRemote, ChildrenStatusCommentModel> {
    /**
     * Missing values become 0, "" or an empty list, so a child sent with only an id still yields a
     * complete model. The remote avatar is stored as avatarUrl.
     */
    override fun mapFrom(from: ChildrenStatusCommentModelRemote): ChildrenStatusCommentModel =
        ChildrenStatusCommentModel(
            id = from.id ?: 0,
            name = from.name ?: "",
            avatarUrl = from.avatar ?: "",
            statuses = from.statuses?.mapFromWith(statusCommentModelRemoteMapper) ?: listOf()
        )
}
