/*
 * Assembles an ObservationDetailsModel from the server response, handing creator, poster,
 * children, category and attachment conversion to the injected mappers and turning the date into
 * milliseconds with DateFormatter. Raw type and status strings are first resolved into enums with
 * fixed defaults. Then each nullable field gets a fallback: empty strings, default-constructed
 * user models, empty lists, zero comments or enabled comments. The EYO mapper is reused for the
 * elect, DM and BT5 category lists.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.ObservationCreatorModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.ObservationPostedByModel
import eu.soldebex.data.entities.COELCategoryRemote
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.InstituteChildRemote
import eu.soldebex.data.entities.ObservationCreatorModelRemote
import eu.soldebex.data.entities.ObservationDetailsRemoteResponse
import eu.soldebex.data.entities.ObservationPostedByModelRemote

class ObservationDetailsMapper(
    val creatorModelMapper: ModelMapper<ObservationCreatorModelRemote,
        ObservationCreatorModel>,
    val postedByUserMapper: ModelMapper<ObservationPostedByModelRemote,
        ObservationPostedByModel>,
    val childrenMapper: ModelMapper<InstituteChildRemote, InstituteChild>,
    val eyoCategoryMapper: ModelMapper<EYOCategoryRemote, EYOCategory>,
    val coelCategoryMapper: ModelMapper<COELCategoryRemote, COELCategory>,
    val attachmentMapper: ModelMapper<MediaModelRemote,
        MediaModel>,
    val dateFormatter: DateFormatter
) : ModelMapper<ObservationDetailsRemoteResponse, ObservationDetailsModel> {

    override fun mapFrom(from: ObservationDetailsRemoteResponse): ObservationDetailsModel {
        // Starts as OBSERVATION; a null type or any string other than the three below leaves it
        // unchanged, so "survey" would still end as OBSERVATION.
        var type = ObservationDetailsModel.Type.OBSERVATION

        from.type?.let {
            when (it) {
                "two-years-assessment" -> type = ObservationDetailsModel.Type.TWO_YEARS_ASSESSMENT
                "observation" -> type = ObservationDetailsModel.Type.OBSERVATION
                "assessment" -> type = ObservationDetailsModel.Type.ASSESSMENT
            }
        }
        // Starts as PENDING, so null, "pending_review" and unrecognised values all end as PENDING,
        // while for example "observed" becomes OBSERVED.
        var status = ObservationDetailsModel.Status.PENDING

        from.status?.let {
            when (it) {
                "observed" -> status = ObservationDetailsModel.Status.OBSERVED
                "published" -> status = ObservationDetailsModel.Status.PUBLISHED
                "change_requested" -> status = ObservationDetailsModel.Status.CHANGE_REQUESTED
                "pending_review" -> status = ObservationDetailsModel.Status.PENDING
            }
        }

        // Missing id and text fields become empty strings, a missing date reaches
        // getTimeInMillisFromDate as an empty string, commentsCount falls back to 0 and
        // isCommentsEnabled to true; hideFromParent is copied without a default.
        return ObservationDetailsModel(
            id = from.id ?: "",
            date = dateFormatter.getTimeInMillisFromDate(from.date ?: ""),
            body = from.body ?: "",
            originalBody = from.originalBody ?: "",
            nextSteps = from.nextSteps ?: "",
            originalNextSteps = from.originalNextSteps ?: "",
            postedByUser = from.postedByUser?.mapFromWith(postedByUserMapper)
                ?: ObservationPostedByModel(),
            createdByUser = from.createdByUser?.mapFromWith(creatorModelMapper)
                ?: ObservationCreatorModel(),
            children = from.children?.mapFromWith(childrenMapper)
                ?: listOf(),
            // An empty EYO list falls back to the elect categories
            eyoCategories = kotlin.run {
                // The fallback applies only when eyoCategories is present and empty: eyo = [] with
                // elect = [a, b] gives two mapped elect categories, while eyo = null goes to the
                // else branch and yields an empty list even if elect categories exist.
                if (from.eyoCategories?.isEmpty() == true) {
                    from.electCategories?.mapFromWith(eyoCategoryMapper) ?: listOf()
                } else {
                    from.eyoCategories?.mapFromWith(eyoCategoryMapper) ?: listOf()
                }
            },
            coelCategories = from.coelCategoies?.mapFromWith(coelCategoryMapper)
                ?: listOf(),
            attachments = from.attachments?.mapFromWith(attachmentMapper)
                ?: listOf(),
            commentsCount = from.commentsCount ?: 0,
            hideFromParent = from.hideFromParent,
            dmCategories = from.dmCategories?.mapFromWith(eyoCategoryMapper)
                ?: listOf(),
            bt5Categories = from.bt5Categories?.mapFromWith(eyoCategoryMapper)
                ?: listOf(),
            isCommentsEnabled = from.isCommentsEnabled ?: true,
            type = type,
            status = status
        )
    }

    override fun mapTo(to: ObservationDetailsModel): ObservationDetailsRemoteResponse {
        TODO("not implemented")
    }
}
