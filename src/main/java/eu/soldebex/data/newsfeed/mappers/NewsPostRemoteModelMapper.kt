/*
 * Converts newsfeed posts between the network model and the domain NewsPostModel, handing
 * recipients, media, the Zoom meeting, inspirations and the curriculum journey to injected
 * sub-mappers. Reading replaces missing remote values with defaults and derives a display date
 * text from the server date string. Writing copies domain values back, turning counts into strings
 * and the edited flag into an Int with the core toInt extension.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.NewsPostModel
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.ZoomMeetingModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toBoolean
import eu.soldebex.core.domain.lang.toInt
import eu.soldebex.data.entities.ChildJourneyRemote
import eu.soldebex.data.entities.InspirationRemoteModel
import eu.soldebex.data.entities.NewsPostModelRemote
import eu.soldebex.data.entities.RecipientRemote
import eu.soldebex.data.entities.ZoomMeetingRemoteModel

/**
 * Each sub-mapper is used in both directions, so it must implement mapFrom and mapTo for its pair
 * of types. The first four are public vars and can be swapped after construction.
 */
class NewsPostRemoteModelMapper(
    var recipientRemoteModelMapper: ModelMapper<RecipientRemote, Recipient>,
    var mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>,
    var zoomMeetingRemoteMapper: ModelMapper<ZoomMeetingRemoteModel, ZoomMeetingModel>,
    var inspirationsMapper: ModelMapper<InspirationRemoteModel, InspirationModel>,
    private val dateParser: DateTimeParser,
    private val dateTimeFormatter: DateFormatter,
    private var childJourneyRemoteMapper: ModelMapper<ChildJourneyRemote, ChildJourneyModel>
) : ModelMapper<NewsPostModelRemote, NewsPostModel> {

    override fun mapFrom(from: NewsPostModelRemote): NewsPostModel {
        // Stays empty unless the time-period callback below has run before the builder reads it.
        var dateTimeText = ""
        // A missing or unparsable server date gives -1, and that value is still passed to the
        // formatters if the callback asks for a full date.
        val timestamp =
            dateParser.convertFromServerDate(from.dateTime ?: "")?.toLong() ?: -1L
        // The parser decides for each post whether to show its relative period text (itemTime) or
        // a full date and time. When isDisplayTime is true, the text becomes the formatted date, a
        // space, then the formatted time of the parsed timestamp.
        dateParser.getTimePeriodTextText((from.dateTime ?: "")) { itemTime, isDisplayTime ->
            dateTimeText = if (isDisplayTime) {
                dateTimeFormatter.formatDisplayDate(timestamp) + " " + dateTimeFormatter.formatDisplayTime(
                    timestamp
                )
            } else {
                itemTime
            }
        }
        // Absent fields get defaults: empty strings, zero counts, false flags, comments enabled
        // (true) and an empty ChildJourneyModel for the curriculum. The Zoom meeting stays null.
        return NewsPostModel.Builder()
            .body(from.body ?: "")
            .dateTime(from.dateTime ?: "")
            .dateTimeText(dateTimeText)
            .recipients(from.recipients?.mapFromWith(recipientRemoteModelMapper) ?: emptyList())
            .media(from.media?.mapFromWith(mediaRemoteModelMapper) ?: emptyList())
            .totalLikes(from.totalLikes?.toInt() ?: 0)
            .totalComments(from.totalComments?.toInt() ?: 0)
            .seenByCount(from.seenByCount?.toInt() ?: 0)
            .isEdited(from.isEdited?.toBoolean() ?: false)
            .editedBy(from.editedBy ?: "")
            .zoomMeeting(from.zoomMeeting?.mapFromWith(zoomMeetingRemoteMapper))
            .inspirationsList(from.inspirationList?.mapFromWith(inspirationsMapper) ?: emptyList())
            .isZoomMeeting(from.isZoomMeeting ?: false)
            .hasLogs(from.hasLogs ?: false)
            .originalBody(from.originalBody ?: "")
            .isCommentsEnabled(from.isCommentsEnabled ?: true)
            .curriculumModel(
                from.curriculumModelRemote?.mapFromWith(childJourneyRemoteMapper)
                    ?: ChildJourneyModel()
            )
            .build()
    }

    /**
     * The reverse direction sends back the dateTimeText worked out on read instead of recomputing
     * it. Every domain list is mapped, even when it is empty.
     */
    override fun mapTo(to: NewsPostModel): NewsPostModelRemote {
        return NewsPostModelRemote(
            body = to.body,
            originalBody = to.originalBody,
            dateTime = to.dateTime,
            dateTimeText = to.dateTimeText,
            recipients = to.recipients.mapToWith(recipientRemoteModelMapper),
            media = to.media.mapToWith(mediaRemoteModelMapper),
            totalLikes = to.totalLikes.toString(),
            seenByCount = to.seenByCount.toString(),
            totalComments = to.totalComments.toString(),
            isEdited = to.isEdited.toInt(),
            editedBy = to.editedBy,
            zoomMeeting = to.zoomMeeting?.mapToWith(zoomMeetingRemoteMapper),
            inspirationList = to.inspirationsList.mapToWith(inspirationsMapper),
            isZoomMeeting = to.isZoomMeeting,
            hasLogs = to.hasLogs,
            isCommentsEnabled = to.isCommentsEnabled,
            curriculumModelRemote = to.curriculumModel.mapToWith(childJourneyRemoteMapper)
        )
    }
}
