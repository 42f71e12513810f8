/*
 * Converts inspiration posts between the domain and view forms. mapFrom builds the view through
 * its Builder. It converts the cover image and media with the media mapper, whose source is the
 * view, hence mapToWith. It converts comments with the comment mapper and turns the creation date
 * into display text. It then sets isUpdating and the layout type on the built object. mapTo copies
 * everything back through the constructor.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.InspirationModelView
import eu.soldebex.android.app.entities.MediaModelView

class InspirationViewModelMapper(
    private val mediaModelViewMapper: ModelMapper<MediaModelView, MediaModel>,
    private val commentsViewMapper: ModelMapper<CommentModel, CommentModelView>,
    private val dateFormatter: DateFormatter
) : ModelMapper<InspirationModel, InspirationModelView> {

    /**
     * The cover is converted once up front because both the builder chain and the type choice use
     * it. An empty createdAt skips the formatter and leaves formattedDate empty.
     */
    override fun mapFrom(from: InspirationModel): InspirationModelView {
        val coverImage = from.coverImage.mapToWith(mediaModelViewMapper)
        return InspirationModelView.Builder()
            .id(from.id)
            .name(from.name)
            .description(from.description)
            .status(from.status)
            .totalLikes(from.totalLikes)
            .isLiked(from.isLiked)
            .coverImage(coverImage)
            .areas(from.areas)
            .creator(from.creator)
            .tools(from.tools)
            .isCreator(from.isCreator)
            .ageRange(from.ageRange)
            .media(from.media.mapToWith(mediaModelViewMapper))
            .reportedByMe(from.reportedByMe)
            .linksInfo(from.linksInfo)
            .latestComments(from.latestComments.mapFromWith(commentsViewMapper))
            .formattedDate(if (from.createdAt.isNotEmpty()) dateFormatter.formatDisplayDate(from.createdAt) else "")
            .createdAtMillis(from.createdAtMillis)
            .totalComments(from.totalComments)
            .canDelete(from.canDelete)
            .isSelected(from.isSelected)
            .isDeleted(from.isDeleted)
            .build()
            .apply {
                isUpdating = from.isUpdating
                // An empty cover URL picks ITEM_WITHOUT_IMAGE and any non-empty URL picks
                // ITEM_WITH_IMAGE, so the type depends on the cover alone and not on the media
                // list.
                type = if (coverImage.url.isNotEmpty()) InspirationModelView.ITEM_WITH_IMAGE
                else InspirationModelView.ITEM_WITHOUT_IMAGE
            }
    }

    /**
     * formattedDate and type exist only in the view and are not sent back. createdAtMillis carries
     * the date instead, and createdAt is left at the domain default.
     */
    override fun mapTo(to: InspirationModelView): InspirationModel = InspirationModel(
        id = to.id,
        name = to.name,
        description = to.description,
        status = to.status,
        totalLikes = to.totalLikes,
        isLiked = to.isLiked,
        coverImage = to.coverImage.mapFromWith(mediaModelViewMapper),
        areas = to.areas,
        creator = to.creator,
        tools = to.tools,
        isCreator = to.isCreator,
        ageRange = to.ageRange,
        media = to.media.mapFromWith(mediaModelViewMapper),
        reportedByMe = to.reportedByMe,
        linksInfo = to.linksInfo,
        latestComments = to.latestComments.mapToWith(commentsViewMapper),
        createdAtMillis = to.createdAtMillis,
        totalComments = to.totalComments,
        isUpdating = to.isUpdating,
        canDelete = to.canDelete,
        isSelected = to.isSelected,
        isDeleted = to.isDeleted
    )
}
