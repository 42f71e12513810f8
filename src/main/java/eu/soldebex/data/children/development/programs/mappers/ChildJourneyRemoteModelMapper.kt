/*
 * Converts one observation entry of a child's journey between the server's ChildJourneyRemote and
 * the domain ChildJourneyModel. Children, media, creator, poster and the category lists each go
 * through an injected mapper. The EYO mapper serves the EYO, DM and BT5 lists as well as the elect
 * fallback, so all of them are read as EYOCategoryRemote. Reading fills in empty texts, empty
 * lists and default creator and poster objects. Writing copies the domain values back without any
 * defaults.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.ObservationCreatorModel
import com.soldebex.domain.entities.ObservationPostedByModel
import eu.soldebex.data.entities.COELCategoryRemote
import eu.soldebex.data.entities.ChildJourneyRemote
import eu.soldebex.data.entities.ClassChildRemote
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.ObservationCreatorModelRemote
import eu.soldebex.data.entities.ObservationPostedByModelRemote

/**
 * Maps one observation of a child's journey. Null entries in the remote lists are skipped, and an
 * empty EYO list falls back to the elect categories, as in ObservationDetailsMapper.
 */
class ChildJourneyRemoteModelMapper(
    private val eyoCategoryMapper: ModelMapper<EYOCategoryRemote, EYOCategory>,
    private val coelCategoryMapper: ModelMapper<COELCategoryRemote, COELCategory>,
    private val mediaModelMapper: ModelMapper<MediaModelRemote, MediaModel>,
    private val creatorModelMapper: ModelMapper<ObservationCreatorModelRemote, ObservationCreatorModel>,
    private val postedByModelMapper: ModelMapper<ObservationPostedByModelRemote, ObservationPostedByModel>,
    private val childModelMapper: ModelMapper<ClassChildRemote, ClassChild>
) : ModelMapper<ChildJourneyRemote, ChildJourneyModel> {

    /**
     * Nulls are removed before the emptiness check, so an EYO list holding only nulls counts as
     * empty and triggers the fallback. For example, eyoCategories [null] with electCategories [A]
     * yields [A], while [B] with [A] yields [B]. hideFromParent and linkedGoals pass through
     * unchanged, with no default here. Comments are on when the server leaves that flag out,
     * unlike the other flags in these mappers, which default to false.
     */
    override fun mapFrom(from: ChildJourneyRemote): ChildJourneyModel = ChildJourneyModel.Builder()
        .id(from.id.orEmpty())
        .type(from.type.orEmpty())
        .date(from.date.orEmpty())
        .body(from.body.orEmpty())
        .originalBody(from.originalBody.orEmpty())
        .dateTimeText(from.dateTimeText.orEmpty())
        .nextSteps(from.nextSteps.orEmpty())
        .originalNextSteps(from.originalNextSteps.orEmpty())
        .childrenList(from.children.orEmpty().filterNotNull().mapFromWith(childModelMapper))
        .media(from.mediaList.orEmpty().filterNotNull().mapFromWith(mediaModelMapper))
        .observationCreator(from.creator?.mapFromWith(creatorModelMapper) ?: ObservationCreatorModel())
        .observationPostedBy(from.postedBy?.mapFromWith(postedByModelMapper) ?: ObservationPostedByModel())
        .eyoCatgories(
            from.eyoCategories.orEmpty().filterNotNull()
                .ifEmpty { from.electCategories.orEmpty().filterNotNull() }
                .mapFromWith(eyoCategoryMapper)
        )
        .coelCategories(from.coelCategories.orEmpty().filterNotNull().mapFromWith(coelCategoryMapper))
        .dmCatgories(from.dmCategories.orEmpty().filterNotNull().mapFromWith(eyoCategoryMapper))
        .bt5Categories(from.bt5Categories.orEmpty().filterNotNull().mapFromWith(eyoCategoryMapper))
        .setHiddenFromParent(from.hideFromParent)
        .linkedGoals(from.linkedGoals)
        .isCommentEnabled(from.isCommentsEnabled ?: true)
        .dateTime(from.dateTime.orEmpty())
        .build()

    /**
     * electCategories is not set, so categories that came from the elect fallback are written back
     * in eyoCategories. Creator and poster always exist on the domain side, so they are always
     * written, including the default objects created on reading.
     */
    override fun mapTo(to: ChildJourneyModel): ChildJourneyRemote = ChildJourneyRemote(
        id = to.id,
        body = to.body,
        originalBody = to.originalBody,
        dateTimeText = to.dateTimeText,
        nextSteps = to.nextSteps,
        originalNextSteps = to.originalNextSteps,
        date = to.date,
        type = to.type,
        eyoCategories = to.eyoCategories.mapToWith(eyoCategoryMapper),
        coelCategories = to.coelCategories.mapToWith(coelCategoryMapper),
        dmCategories = to.dmCategories.mapToWith(eyoCategoryMapper),
        bt5Categories = to.bt5Categories.mapToWith(eyoCategoryMapper),
        mediaList = to.media.mapToWith(mediaModelMapper),
        creator = to.observationCreator.mapToWith(creatorModelMapper),
        postedBy = to.observationPostedBy.mapToWith(postedByModelMapper),
        children = to.children.mapToWith(childModelMapper),
        hideFromParent = to.isHiddenFromParent,
        linkedGoals = to.linkedGoals,
        isCommentsEnabled = to.isCommentsEnabled,
        dateTime = to.dateTime
    )
}
