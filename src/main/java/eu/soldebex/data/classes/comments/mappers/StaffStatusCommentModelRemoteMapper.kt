/*
 * Converts a remote staff record into the domain staff model, replacing each missing scalar with 0
 * or an empty string and handing every status entry to the injected status mapper.
 */
package eu.soldebex.data.classes.comments.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import com.soldebex.domain.classes.comments.entities.StatusCommentModel

import eu.soldebex.data.classes.comments.entities.StaffStatusCommentModelRemote
import eu.soldebex.data.classes.comments.entities.StatusCommentModelRemote

class StaffStatusCommentModelRemoteMapper(
    private val statusCommentModelRemoteMapper: UniModelMapper<StatusCommentModelRemote, StatusCommentModel>): UniModelMapper<StaffStatusCommentModelRemote, StaffStatusCommentModel> {
    override fun mapFrom(from: StaffStatusCommentModelRemote): StaffStatusCommentModel {
        // A null statuses list becomes an empty list rather than null; otherwise the list goes
        // through mapFromWith with the injected mapper.
        return StaffStatusCommentModel(
            id = from.id ?: 0,
            name = from.name ?: "",
            avatarUrl = from.avatar ?: "",
            roleName = from.roleName ?: "",
            statuses = from.statuses?.mapFromWith(statusCommentModelRemoteMapper) ?: listOf()
        )
    }
}
