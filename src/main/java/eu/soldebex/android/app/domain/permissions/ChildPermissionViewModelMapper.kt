/*
 * Converts a domain ChildPermission into a ChildPermissionView. It copies the plain fields into
 * the view builder, turns the last reply status into a numeric code, and passes the reply list to
 * mapFromWith with the injected PermissionReply mapper.
 */
package eu.soldebex.android.app.domain.permissions

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildPermission
import com.soldebex.domain.entities.PermissionReply

import eu.soldebex.android.app.entities.ChildPermissionView
import eu.soldebex.android.app.entities.PermissionReplyView

class ChildPermissionViewModelMapper(private val replyModelMapper: ModelMapper<PermissionReply, PermissionReplyView>) : UniModelMapper<ChildPermission, ChildPermissionView> {
    override fun mapFrom(from: ChildPermission): ChildPermissionView {
        return ChildPermissionView.Builder()
                .id(from.id)
                .title(from.title)
                .description(from.description)
                .hasReply(from.hasReply)
                .lastReply(mapReply(from.lastReply))
                .replies(from.replies.mapFromWith(replyModelMapper))
                .build()
    }

    /**
     * Gives the status as the view's integer code: YES is 1, NO is 2 and NO_REPLY is 0. The when
     * is an expression, so a new Status value will not compile until it gets a code here.
     */
    private fun mapReply(reply: PermissionReply.Status) = when (reply) {
        PermissionReply.Status.YES -> 1
        PermissionReply.Status.NO -> 2
        PermissionReply.Status.NO_REPLY -> 0
    }
}
