/*
 * Converts one remote child-activity reply into the domain reply model by handing each nested
 * remote part to its own injected mapper and assembling the result through the model's builder.
 * Missing nested parts fall back to an empty list, a default-constructed model or false, so the
 * builder gets a non-null value for those fields; only the link preview is passed through as null
 * when absent. The class keeps no state beyond its mappers, so one instance can map any number of
 * items in any order.
 */
package eu.soldebex.data.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.RepliedByModel

import eu.soldebex.data.entities.ActivityDetailsRemoteModel
import eu.soldebex.data.entities.ChildActivityReplyResponseRemoteItem
import eu.soldebex.data.entities.ChildModelData
import eu.soldebex.data.entities.LinkPreviewRemote
import eu.soldebex.data.entities.RepliedByRemote

/**
 * The child and replied-by mappers are declared with `in` variance, so mappers written for a
 * supertype of ChildModelData or RepliedByRemote are accepted as well.
 */
class ChildActivityReplyResponseMapper(
    private val mediaModelRemoteMapper: ModelMapper<MediaModelRemote, MediaModel>,
    private val linkPreviewRemoteMapper: ModelMapper<LinkPreviewRemote, AttachableLinkPreviewData>,
    childModelMapper: UniModelMapper<in ChildModelData, ChildModel>,
    activityRepliedModelMapper: UniModelMapper<in RepliedByRemote, RepliedByModel>,
    private val activityRemoteMapper: ModelMapper<ActivityDetailsRemoteModel, ActivitiesItemModel>
) : UniModelMapper<ChildActivityReplyResponseRemoteItem, ChildActivityReplyItemModel> {


    /**
     * These two constructor parameters are not declared as val, so they are copied into private
     * properties here to be reachable from mapFrom.
     */
    private val childModelMapper = childModelMapper
    private val activityRepliedModelMapper = activityRepliedModelMapper

    override fun mapFrom(from: ChildActivityReplyResponseRemoteItem): ChildActivityReplyItemModel {
        return ChildActivityReplyItemModel.Builder()
            .id(from.id)
            .description(from.description)
            .status(from.status)
            .attachments(from.attachments?.mapFromWith(mediaModelRemoteMapper) ?: listOf())
            .childModel(from.child?.mapFromWith(childModelMapper) ?: ChildModel())
            .repliedBy(from.repliedBy?.mapFromWith(activityRepliedModelMapper) ?: RepliedByModel())
            .createdAtText(from.created_at_text ?: "")
            .linkPreview(from.linkInfo?.mapFromWith(linkPreviewRemoteMapper))
            .canDelete(from.canDelete ?: false)
            .activityModel(from.activity?.mapFromWith(activityRemoteMapper) ?: ActivitiesItemModel())
            .isDone(from.isDone ?: false)
            .build()
    }
}
