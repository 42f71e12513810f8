/*
 * Converts a post's moderation status between the network model and the domain
 * NewsFeedPostItemStatus, covering its code and the approver and rejecter details. Reading parses
 * each actor's server date once and formats it into separate display date and AM/PM time strings.
 * A missing actor becomes an empty default object, so mapTo always produces both actor entries and
 * never null ones.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.NewsFeedPositItemStatusActionInfo
import com.soldebex.domain.entities.NewsFeedPostItemStatus
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.data.entities.NewsFeedPostAssociatedActionInfo
import eu.soldebex.data.entities.NewsFeedStatusModelRemote

class NewsfeedPostStatusInfoMapper(
    private val dateParser: DateTimeParser,
    private val dateFormatter: DateFormatter
) : ModelMapper<NewsFeedStatusModelRemote, NewsFeedPostItemStatus> {

    override fun mapFrom(from: NewsFeedStatusModelRemote): NewsFeedPostItemStatus {
        return NewsFeedPostItemStatus.Builder()
            .code(from.code ?: "")
            .approvedBy(
                from.approvedBy?.let {
                    // A date the parser cannot read becomes -1, and that value is still formatted
                    // into a date and a time.
                    val dateTime = dateParser.convertFromServerDate(it.date) ?: -1
                    // Only the approver keeps the raw server date string as dateText, and it gets
                    // no comment.
                    NewsFeedPositItemStatusActionInfo.Builder()
                        .id(from.approvedBy.id)
                        .fullName(from.approvedBy.full_name)
                        .avatar(from.approvedBy.avatar)
                        .dateTime(dateTime)
                        .date(dateFormatter.formatDisplayDate(dateTime))
                        .time(dateFormatter.formatTimeInAmPmFormat(dateTime))
                        .dateText(it.date)
                        .build()
                } ?: NewsFeedPositItemStatusActionInfo()
            )
            .rejectedBy(
                from.rejectedBy?.let {
                    // The rejecter gets the comment, which defaults to an empty string, but no
                    // dateText is set here.
                    val dateTime = dateParser.convertFromServerDate(it.date) ?: -1
                    NewsFeedPositItemStatusActionInfo.Builder()
                        .id(from.rejectedBy.id)
                        .fullName(from.rejectedBy.full_name)
                        .avatar(from.rejectedBy.avatar)
                        .comment(it.comment ?: "")
                        .dateTime(dateTime)
                        .date(dateFormatter.formatDisplayDate(dateTime))
                        .time(dateFormatter.formatTimeInAmPmFormat(dateTime))
                        .build()
                } ?: NewsFeedPositItemStatusActionInfo()
            ).build()
    }

    override fun mapTo(to: NewsFeedPostItemStatus): NewsFeedStatusModelRemote {
        // Logs the approver's parsed timestamp before building the remote model.
        logDebug(this@NewsfeedPostStatusInfoMapper, to.approvedBy.dateTime.toString())
        // The arguments are positional: code, then approver, then rejecter. Each actor is rebuilt
        // from its id, full name, avatar, raw dateText and comment.
        return NewsFeedStatusModelRemote(
            to.code,
            NewsFeedPostAssociatedActionInfo(
                to.approvedBy.id,
                to.approvedBy.full_name,
                to.approvedBy.avatar,
                to.approvedBy.dateText,
                to.approvedBy.comment
            ),
            NewsFeedPostAssociatedActionInfo(
                to.rejectedBy.id,
                to.rejectedBy.full_name,
                to.rejectedBy.avatar,
                to.rejectedBy.dateText,
                to.rejectedBy.comment
            )
        )
    }
}
