/*
 * Builds a PermissionReplyView from a PermissionReply. Message and author are copied and the reply
 * status becomes an integer code. Day name, short month, display time and display date all come
 * from the one reply date through DateFormatter, and the raw date is kept as dateTime.
 */
package eu.soldebex.android.app.domain.permissions

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.PermissionReply

import eu.soldebex.android.app.entities.PermissionReplyView

class PermissionReplyViewModelMapper(private val dateFormatter: DateFormatter) : ModelMapper<PermissionReply, PermissionReplyView> {
    override fun mapFrom(from: PermissionReply): PermissionReplyView {
        return PermissionReplyView.Builder()
                .message(from.message)
                .replyBy(from.replyBy)
                .reply(mapReply(from.reply))
                .day(dateFormatter.getDayName(from.date))
                .month(dateFormatter.getMonthShort(from.date))
                .time(dateFormatter.formatDisplayTime(from.date))
                .dateDisplay(dateFormatter.formatDisplayDate(from.date))
                .dateTime(from.date)
                .build()
    }

    override fun mapTo(to: PermissionReplyView): PermissionReply {
        TODO("not implemented")
    }

    /**
     * Uses the same codes as ChildPermissionViewModelMapper.mapReply (YES 1, NO 2, NO_REPLY 0), so
     * a change here needs the same change there.
     */
    private fun mapReply(reply: PermissionReply.Status) = when (reply) {
        PermissionReply.Status.YES -> 1
        PermissionReply.Status.NO -> 2
        PermissionReply.Status.NO_REPLY -> 0
    }
}
