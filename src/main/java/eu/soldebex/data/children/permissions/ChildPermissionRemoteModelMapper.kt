/*
 * Reads a child permission from the server into the domain model, with its replies mapped by the
 * injected reply mapper.
 */
package eu.soldebex.data.children.permissions

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildPermission
import com.soldebex.domain.entities.PermissionReply

import eu.soldebex.data.entities.ChildPermissionRemote
import eu.soldebex.data.entities.PermissionReplyRemote

class ChildPermissionRemoteModelMapper(
    private val replyModelMapper: UniModelMapper<PermissionReplyRemote, PermissionReply>
) : UniModelMapper<ChildPermissionRemote, ChildPermission> {

    /**
     * hasReply and lastReply come from separate server fields. lastReply is parsed by
     * toReplyStatus, so null or unknown text gives NO_REPLY. A null reply list becomes empty.
     */
    override fun mapFrom(from: ChildPermissionRemote): ChildPermission = ChildPermission.Builder()
        .id(from.id ?: "")
        .title(from.title ?: "")
        .description(from.description ?: "")
        .hasReply(from.isReplied ?: false)
        .lastReply(from.lastReply.toReplyStatus())
        .replies(from.replies?.mapFromWith(replyModelMapper) ?: emptyList())
        .build()
}
