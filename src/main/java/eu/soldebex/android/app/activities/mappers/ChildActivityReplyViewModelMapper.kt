/*
 * Turns one domain reply item into its view object by feeding each field into the view's builder.
 * Plain fields such as description, status, dates and flags are copied unchanged, while
 * attachments, the child and the parent activity are handed to the three injected mappers.
 */
package eu.soldebex.android.app.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.MediaModelView

class ChildActivityReplyViewModelMapper(
    private val mediaMapper: ModelMapper<MediaModelView, MediaModel>,
    private val childMapper: ModelMapper<ChildModel, ChildModelView>,
    private val activityMapper: UniModelMapper<ActivitiesItemModel, ActivitiesModelView>
) : UniModelMapper<ChildActivityReplyItemModel, ChildActivityReplyModelView> {

    /**
     * The media mapper is declared with the view type first, so attachments go through mapToWith,
     * its reverse direction, whereas the child and activity mappers run forward with mapFromWith.
     */
    override fun mapFrom(from: ChildActivityReplyItemModel): ChildActivityReplyModelView = ChildActivityReplyModelView.Builder()
        .id(from.id)
        .description(from.description)
        .status(from.status)
        .attachments(from.attachments.mapToWith(mediaMapper))
        .childModel(from.childModel.mapFromWith(childMapper))
        .repliedBy(from.repliedBy)
        .createdAtText(from.createdAtText)
        .linkPreview(from.linkPreviewData)
        .canDelete(from.canDelete)
        .activity(from.activityModel.mapFromWith(activityMapper))
        .isDone(from.isDone)
        .build()
}
