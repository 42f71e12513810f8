/*
 * Converts activity details between the server's ActivityDetailsRemoteModel and the domain
 * ActivitiesItemModel in both directions. mapFrom fills the model's builder field by field and
 * hands attachments, link preview, author, recipients and children to the injected mappers. It
 * also gathers the three reply counters into one ActivitiesRepliesStatsModel, and mapTo flattens
 * them back into the remote constructor. Both directions use the one DateTimeParser, so its two
 * conversion methods decide the date format on the wire.
 */
package eu.soldebex.data.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.ActivitiesRepliesStatsModel
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.Recipient
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ActivityDetailsRemoteModel
import eu.soldebex.data.entities.AuthorModelRemote
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.LinkPreviewRemote
import eu.soldebex.data.entities.RecipientRemote

/**
 * Maps an activity both ways. Server dates become epoch millis, -1 when absent or unparseable, and
 * -1 is sent back as an empty date.
 */
class ActivitiesItemRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>,
    private val linkPreviewRemoteMapper: ModelMapper<LinkPreviewRemote, AttachableLinkPreviewData>,
    private val authorRemoteModelMapper: ModelMapper<AuthorModelRemote, AuthorModel>,
    private val recipientRemoteModelMapper: ModelMapper<RecipientRemote, Recipient>,
    private val childRemoteModelMapper: ModelMapper<ChildModelRemote, ChildModel>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<ActivityDetailsRemoteModel, ActivitiesItemModel> {

    /**
     * Every nullable server field gets a fallback: an empty string, an empty list, 0, false or an
     * empty AuthorModel. Only linkPreviewData may stay null. An absent date reaches the parser as
     * an empty string, so it becomes -1 only when the parser returns null for that input.
     */
    override fun mapFrom(from: ActivityDetailsRemoteModel): ActivitiesItemModel =
        ActivitiesItemModel.Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .description(from.description ?: "")
            .publishedDate(dateTimeParser.convertFromServerDate(from.publishedAt ?: "") ?: -1L)
            .deadLine(dateTimeParser.convertFromServerDate(from.deadline ?: "") ?: -1L)
            .status(from.status ?: "")
            .attachments(from.attachments?.mapFromWith(mediaRemoteModelMapper) ?: emptyList())
            .linkPreviewData(from.linkInfo?.mapFromWith(linkPreviewRemoteMapper))
            .postedByModel(from.postedBy?.mapFromWith(authorRemoteModelMapper) ?: AuthorModel())
            .recipientsList(from.recipients?.mapFromWith(recipientRemoteModelMapper) ?: emptyList())
            .repliesStats(
                ActivitiesRepliesStatsModel(
                    doneRepliesCount = from.doneRepliesCount ?: 0,
                    pendingRepliesCount = from.pendingRepliesCount ?: 0,
                    notRepliedCount = from.notRepliedCount ?: 0
                )
            )
            .deadLineDateText(from.deadlineText ?: "")
            .childrenList(from.children?.mapFromWith(childRemoteModelMapper) ?: emptyList())
            .isPassed(from.isPassed ?: false)
            .build()

    /**
     * Fields that were defaulted on the way in go back as those defaults, not as null. For
     * example, a missing title returns as an empty string and missing reply counts return as 0.
     */
    override fun mapTo(to: ActivitiesItemModel): ActivityDetailsRemoteModel =
        ActivityDetailsRemoteModel(
            id = to.id,
            title = to.title,
            description = to.description,
            publishedAt = to.publishedDate.toServerDate(),
            deadline = to.deadLine.toServerDate(),
            deadlineText = to.deadLineDateText,
            status = to.status,
            attachments = to.attachments.mapToWith(mediaRemoteModelMapper),
            linkInfo = to.linkPreviewData?.mapToWith(linkPreviewRemoteMapper),
            postedBy = to.postedByModel.mapToWith(authorRemoteModelMapper),
            recipients = to.recipientsList.mapToWith(recipientRemoteModelMapper),
            doneRepliesCount = to.repliesStats.doneRepliesCount,
            pendingRepliesCount = to.repliesStats.pendingRepliesCount,
            notRepliedCount = to.repliesStats.notRepliedCount,
            children = to.childrenList.mapToWith(childRemoteModelMapper),
            isPassed = to.isPassed
        )

    /**
     * Any negative value, not only -1, is sent as an empty date, while 0 is formatted as a real
     * time.
     */
    private fun Long.toServerDate(): String = if (this < 0) "" else dateTimeParser.convertToServerDate(this)
}
