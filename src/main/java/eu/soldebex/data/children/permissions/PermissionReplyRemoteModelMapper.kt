/*
 * Reads one permission reply from the server. The file also holds toReplyStatus, which
 * ChildPermissionRemoteModelMapper in the same package uses as well.
 */
package eu.soldebex.data.children.permissions

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PermissionReply

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.PermissionReplyRemote

class PermissionReplyRemoteModelMapper(
    private val dateTimeParser: DateTimeParser
) : UniModelMapper<PermissionReplyRemote, PermissionReply> {

    /**
     * A null message or author becomes an empty string. A missing date is passed as an empty
     * string to convertFromServerTime, and a null result from it becomes 0.
     */
    override fun mapFrom(from: PermissionReplyRemote): PermissionReply = PermissionReply(
        message = from.message ?: "",
        replyBy = from.replyBy ?: "",
        reply = from.reply.toReplyStatus(),
        date = dateTimeParser.convertFromServerTime(from.date ?: "") ?: 0
    )
}

// "yes" and "no" in any case; anything else is no reply.
internal fun String?.toReplyStatus(): PermissionReply.Status = when (this?.lowercase()) {
    "yes" -> PermissionReply.Status.YES
    "no" -> PermissionReply.Status.NO
    else -> PermissionReply.Status.NO_REPLY
}
