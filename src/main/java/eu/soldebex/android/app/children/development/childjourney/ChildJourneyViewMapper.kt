/*
 * Converts a child journey observation between its domain model and the view model used by the
 * child development screens. On the way out, the entity's four category lists are merged into one
 * observationList, each item tagged with an observationType string; on the way back, that list is
 * split again by filtering on the same tags, so the tag literals in both methods must match or
 * categories are lost. Dates, media, children and categories go through the injected formatter and
 * mappers, while the other fields are copied straight across.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.entities.ClassChildView
import eu.soldebex.android.app.entities.MediaModelView

class ChildJourneyViewMapper(
    private val eyoCategoryViewModelMapper: ModelMapper<EYOCategory, ObservationCategoryModelView>,
    private val coelCategoryViewModelMapper: ModelMapper<COELCategory, ObservationCategoryModelView>,
    private val classChildViewModelMapper: ModelMapper<ClassChild, ClassChildView>,
    private val mediaModelMapper: ModelMapper<MediaModelView, MediaModel>,
    private val dateFormatter: DateFormatter
) : ModelMapper<ChildJourneyModel, ChildJourneyModelView> {

    override fun mapFrom(from: ChildJourneyModel): ChildJourneyModelView {
        // The addAll calls fix the order of the merged list: all EYO, then DM, then BT5, then COEL
        // items. For example two EYO, no DM, one BT5 and one COEL category give four items tagged
        // eyo, eyo, bt5, coel.
        val observationCategoryListView = mutableListOf<ObservationCategoryModelView>()
        observationCategoryListView.addAll(
            from.eyoCategories
                .mapFromWith(eyoCategoryViewModelMapper).map { observationModelView ->
                    observationModelView.apply {
                        // apply mutates the mapped view in place, overwriting any observationType
                        // the category mapper set; only the category is retagged here, not its
                        // subcategories.
                        this.observationType = "eyo_observation"
                    }
                }
        )
        // DM and BT5 categories reuse the EYO category mapper, so only the tag set here tells them
        // apart.
        observationCategoryListView.addAll(
            from.dmCategories
                .mapFromWith(eyoCategoryViewModelMapper).map { observationModelView ->
                    observationModelView.apply {
                        this.observationType = "dm_observation"
                    }
                }
        )
        observationCategoryListView.addAll(
            from.bt5Categories
                .mapFromWith(eyoCategoryViewModelMapper).map { observationModelView ->
                    observationModelView.apply {
                        this.observationType = "bt5_observation"
                    }
                }
        )
        // COEL categories use their own mapper but land in the same list, after all EYO, DM and
        // BT5 items.
        observationCategoryListView.addAll(
            from.coelCategories
                .mapFromWith(coelCategoryViewModelMapper).map { observationModelView ->
                    observationModelView.apply {
                        this.observationType = "coel_observation"
                    }
                }
        )

        // The date is shown through the formatter while the raw value is kept as originalDate,
        // which mapTo reads back instead of parsing the display text. mediaModelMapper is typed
        // from MediaModelView to MediaModel, so media goes through mapToWith here and mapFromWith
        // in mapTo.
        return ChildJourneyModelView.Builder()
            .id(from.id)
            .date(dateFormatter.formatToChildDevelopmentFormant(from.date))
            .body(from.body)
            .nextSteps(from.nextSteps)
            .type(from.type)
            .dateTimeText(from.dateTimeText)
            .originalDate(from.date)
            .observationPostedByModel(from.observationPostedBy)
            .observationCreator(from.observationCreator)
            .mediaList(from.media.mapToWith(mediaModelMapper))
            .childrenList(from.children.mapFromWith(classChildViewModelMapper))
            .observationList(observationCategoryListView)
            .setHiddenFromParent(from.isHiddenFromParent)
            .linkedGoals(from.linkedGoals)
            .originalBody(from.originalBody)
            .originalNextSteps(from.originalNextSteps)
            .isCommentEnabled(from.isCommentsEnabled)
            .dateTime(from.dateTime)
            .build()
    }

    /**
     * Each category list is rebuilt by filtering observationList on its tag, which keeps the
     * items' relative order; an item whose tag matches none of the four strings is dropped.
     */
    override fun mapTo(to: ChildJourneyModelView) = ChildJourneyModel.Builder()
        .id(to.id)
        .date(to.originalDate)
        .body(to.body)
        .nextSteps(to.nextSteps)
        .type(to.type)
        .observationCreator(to.observationCreator)
        .observationPostedBy(to.observationPostedByModel)
        .media(to.mediaList.mapFromWith(mediaModelMapper))
        .childrenList(to.childrenList.mapToWith(classChildViewModelMapper))
        .eyoCatgories(
            to.observationList.filter { it.observationType == "eyo_observation" }
                .mapToWith(eyoCategoryViewModelMapper)
        )
        .dmCatgories(
            to.observationList.filter { it.observationType == "dm_observation" }
                .mapToWith(eyoCategoryViewModelMapper)
        )
        .bt5Categories(
            to.observationList.filter { it.observationType == "bt5_observation" }
                .mapToWith(eyoCategoryViewModelMapper)
        )
        .coelCategories(
            to.observationList.filter { it.observationType == "coel_observation" }
                .mapToWith(coelCategoryViewModelMapper)
        )
        .dateTimeText(to.dateTimeText)
        .setHiddenFromParent(to.isHiddentFromParent)
        .linkedGoals(to.linkedGoals)
        .originalBody(to.originalBody)
        .originalNextSteps(to.originalNextSteps)
        .isCommentEnabled(to.isCommentsEnabled)
        .dateTime(to.dateTime)
        .build()
}
