/*
 * Converts a domain request for adding a child assessment into the request body sent to the
 * server. Only the domain-to-remote direction, mapTo, does work. It formats the date with the
 * injected DateTimeParser and passes attachments and both category lists to the injected mappers.
 * The remaining flags are copied across under their remote names.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.ChildAssessmentSubCategory
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.AddChildAssessmentRemoteRequest
import eu.soldebex.data.entities.ChildAssessmentSubCategoryRemote

class AddAssessmentMapper(
    private val mediaMapper: ModelMapper<MediaModelRemote, MediaModel>,
    private val subCategoryMapper: ModelMapper<ChildAssessmentSubCategoryRemote, ChildAssessmentSubCategory>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<AddChildAssessmentRemoteRequest, AddChildAssessmentRequest> {
    override fun mapFrom(from: AddChildAssessmentRemoteRequest): AddChildAssessmentRequest {
        TODO("not implemented")
    }

    override fun mapTo(to: AddChildAssessmentRequest): AddChildAssessmentRemoteRequest {
        // If the parser returns null, an empty string is sent rather than null.
        val date = dateTimeParser.convertToServerDate(to.date).orEmpty()
        val body = to.body
        val attachments = to.attachments.mapToWith(mediaMapper)
        val children = to.childrenIds
        // Categories and subcategories share one mapper, and the safe call keeps a null list null
        // instead of turning it into an empty one.
        val subCategories = to.subCategories?.mapToWith(subCategoryMapper)
        val categories = to.categories?.mapToWith(subCategoryMapper)
        val hiddenFromParent = to.isHiddenFromParent
        val draft = to.isDraft
        val sendDirectly = to.sendDirectly
        val isCommentEnabled = to.isCommentsEnabled
        // Two flags are renamed on the way out: isHiddenFromParent becomes hideFromParent, and
        // sendDirectly becomes sendDraftDirectly.
        return AddChildAssessmentRemoteRequest(
            date = date,
            body = body,
            childrenIds = children,
            attachments = attachments,
            subCategories = subCategories,
            categories = categories,
            hideFromParent = hiddenFromParent,
            isDraft = draft,
            sendDraftDirectly = sendDirectly,
            isCommentsEnabled = isCommentEnabled
        )
    }
}
