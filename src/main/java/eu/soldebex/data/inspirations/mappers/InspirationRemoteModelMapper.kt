/*
 * Converts an inspiration between its remote form and InspirationModel, handing nested parts to
 * six injected mappers. The media mapper handles both the cover image and the media list; the
 * others handle areas, creator, tools, link previews and latest comments. DateTimeParser parses
 * the creation date on the way in. mapFrom fills the domain builder with defaults for anything
 * absent, while mapTo copies the model's values back field by field.
 */
package eu.soldebex.data.inspirations.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AgeRange
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.InspirationsTool
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.AuthorModelRemote
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.InspirationRemoteModel
import eu.soldebex.data.entities.InspirationsToolsRemote
import eu.soldebex.data.entities.LinkPreviewRemote

/**
 * Missing values become empty models, lists, zero and false, except the link preview, which stays
 * null. createdAtMillis is -1 when created_at is absent or unparseable. The local flags (updating,
 * selected, deleted) are not sent.
 */
class InspirationRemoteModelMapper(
    private val mediaRemoteModelMapper: ModelMapper<MediaModelRemote, MediaModel>,
    private val eyoCategoryRemoteMapper: ModelMapper<EYOCategoryRemote, EYOCategory>,
    private val authorRemoteModelMapper: ModelMapper<AuthorModelRemote, AuthorModel>,
    private val toolsRemoteMapper: ModelMapper<InspirationsToolsRemote, InspirationsTool>,
    private val linkPreviewRemoteMapper: ModelMapper<LinkPreviewRemote, AttachableLinkPreviewData>,
    private val commentRemoteModelMapper: ModelMapper<CommentModelRemote, CommentModel>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<InspirationRemoteModel, InspirationModel> {

    /**
     * created_at feeds two fields: the raw string is kept in createdAt and the parsed value goes
     * to createdAtMillis, so both come from one server value. ageFrom and ageTo join into one
     * AgeRange, with each missing side as an empty string. Single objects such as the cover image
     * and the creator use the same mapFromWith extension as the lists.
     */
    override fun mapFrom(from: InspirationRemoteModel): InspirationModel =
        InspirationModel.Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .description(from.description ?: "")
            .status(from.status ?: "")
            .totalLikes(from.totalLikes ?: 0)
            .isLiked(from.isLiked ?: false)
            .coverImage(from.coverImage?.mapFromWith(mediaRemoteModelMapper) ?: MediaModel())
            .areas(from.areas?.mapFromWith(eyoCategoryRemoteMapper) ?: emptyList())
            .creator(from.creator?.mapFromWith(authorRemoteModelMapper) ?: AuthorModel())
            .tools(from.tools?.mapFromWith(toolsRemoteMapper) ?: emptyList())
            .isCreator(from.isCreator ?: false)
            .ageRange(AgeRange(from.ageFrom ?: "", from.ageTo ?: ""))
            .media(from.media?.mapFromWith(mediaRemoteModelMapper) ?: emptyList())
            .reportedByMe(from.reportedByMe ?: false)
            .linksInfo(from.linksInfo?.mapFromWith(linkPreviewRemoteMapper))
            .latestComments(from.latestComments?.mapFromWith(commentRemoteModelMapper) ?: emptyList())
            .createdAt(from.createdAt ?: "")
            .createdAtMillis(dateTimeParser.convertFromServerDate(from.createdAt ?: "") ?: -1L)
            .totalComments(from.totalComments ?: 0)
            .canDelete(from.canDelete ?: false)
            .build()

    /**
     * createdAtMillis is not sent; only the createdAt string goes back. AgeRange splits into
     * ageFrom and ageTo again, and linksInfo is mapped only when present, staying null otherwise.
     * A model built from an incomplete response sends the defaults it was filled with, such as ""
     * and 0, rather than null.
     */
    override fun mapTo(to: InspirationModel): InspirationRemoteModel =
        InspirationRemoteModel(
            id = to.id,
            name = to.name,
            description = to.description,
            status = to.status,
            totalLikes = to.totalLikes,
            isLiked = to.isLiked,
            coverImage = to.coverImage.mapToWith(mediaRemoteModelMapper),
            areas = to.areas.mapToWith(eyoCategoryRemoteMapper),
            creator = to.creator.mapToWith(authorRemoteModelMapper),
            tools = to.tools.mapToWith(toolsRemoteMapper),
            isCreator = to.isCreator,
            ageFrom = to.ageRange.from,
            ageTo = to.ageRange.to,
            media = to.media.mapToWith(mediaRemoteModelMapper),
            reportedByMe = to.reportedByMe,
            linksInfo = to.linksInfo?.mapToWith(linkPreviewRemoteMapper),
            latestComments = to.latestComments.mapToWith(commentRemoteModelMapper),
            createdAt = to.createdAt,
            totalComments = to.totalComments,
            canDelete = to.canDelete
        )
}
