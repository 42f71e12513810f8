/*
 * Converts news feed items in both directions between domain and view classes by dispatching on
 * the item's kind to one of seven injected per-kind mappers. Domain items are routed by a type
 * string and view items by an integer view type. Each branch casts the item to the subclass its
 * mapper expects. Kinds that are not recognised fall back to an empty base item instead of
 * failing.
 */
package eu.soldebex.android.app.domain.newsfeed

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.NewsFeedActivityItemModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedClosingDayItemModel
import com.soldebex.domain.entities.NewsFeedEventItemModel
import com.soldebex.domain.entities.NewsFeedHolidayItemModel
import com.soldebex.domain.entities.NewsFeedObservationItemModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.NewsFeedStatusItemModel

import eu.soldebex.android.app.entities.NewsFeedActivityItemModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedClosingDayItemModelView
import eu.soldebex.android.app.entities.NewsFeedEventItemModelView
import eu.soldebex.android.app.entities.NewsFeedHolidayItemModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.NewsFeedStatusItemModelView

class NewsFeedBaseItemViewModelMapper(
        private var newsFeedEventViewModelMapper: ModelMapper<NewsFeedEventItemModel, NewsFeedEventItemModelView>,
        private var newsFeedHolidayViewModelMapper: ModelMapper<NewsFeedHolidayItemModel, NewsFeedHolidayItemModelView>,
        private var newsFeedPostViewModelMapper: ModelMapper<NewsFeedPostItemModel, NewsFeedPostItemModelView>,
        private var newsFeedStatusViewModelMapper: ModelMapper< NewsFeedStatusItemModel, NewsFeedStatusItemModelView>,
        private var newsFeedClosingDayViewModelMapper: ModelMapper<NewsFeedClosingDayItemModel, NewsFeedClosingDayItemModelView>,
        private var newsFeedObservationViewModelMapper: ModelMapper<NewsFeedObservationItemModel, NewsFeedObservationItemModelView>,
        private var newsFeedActivityViewModelMapper: ModelMapper<NewsFeedActivityItemModel, NewsFeedActivityItemModelView>
) : ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView> {
    /**
     * The type string must agree with the runtime subclass: an item whose type is "event" but
     * which is not a NewsFeedEventItemModel makes the cast throw ClassCastException instead of
     * reaching the fallback.
     */
    override fun mapFrom(from: NewsFeedBaseItemModel): NewsFeedBaseItemModelView {
        // Three type strings, "observation", "two-years-assessment" and "assessment", all share
        // the observation mapper, so they come out as the same observation view kind.
        return when (from.type) {
            "newsfeed" ->
                mapFromWith(from as NewsFeedPostItemModel, newsFeedPostViewModelMapper)
            "event" ->
                mapFromWith(
                    from as NewsFeedEventItemModel,
                    newsFeedEventViewModelMapper
                )
            "holiday" ->
                mapFromWith(
                    from as NewsFeedHolidayItemModel,
                    newsFeedHolidayViewModelMapper
                )
            "status" ->
                mapFromWith(
                    from as NewsFeedStatusItemModel,
                    newsFeedStatusViewModelMapper
                )
            "closing_day" ->
                mapFromWith(
                    from as NewsFeedClosingDayItemModel,
                    newsFeedClosingDayViewModelMapper
                )
            "observation" , "two-years-assessment","assessment" ->
                mapFromWith(
                    from as NewsFeedObservationItemModel,
                    newsFeedObservationViewModelMapper
                )
            "el_activity" ->
                mapFromWith(
                    from as NewsFeedActivityItemModel,
                    newsFeedActivityViewModelMapper
                )
            else -> {
                // Any other type string gives an empty base view, so an unrecognised feed item
                // maps to a placeholder rather than throwing.
                NewsFeedBaseItemModelView()
            }
        }
    }

    // View types: 1 = post, 2 = status, 3 = event, 4 = holiday, 5 = closing day, 6 = observation, 7 = activity
    override fun mapTo(to: NewsFeedBaseItemModelView): NewsFeedBaseItemModel {
        // These numbers match those DraftBaseItemViewModelMapper gives drafts, 1 for posts and 6
        // for observations, so a draft's view type follows the same scheme.
        return when (to.type) {
            // As in mapFrom, the integer must agree with the runtime view subclass; for example, a
            // view with type 1 that is not a NewsFeedPostItemModelView throws on the cast.
            1 -> mapToWith(
                to as NewsFeedPostItemModelView  ,
                newsFeedPostViewModelMapper
            )
            2 -> mapToWith(
                to as NewsFeedStatusItemModelView,
                newsFeedStatusViewModelMapper
            )
            3 -> mapToWith(
                to as NewsFeedEventItemModelView,
                newsFeedEventViewModelMapper
            )
            4 -> mapToWith(
                to as NewsFeedHolidayItemModelView,
                newsFeedHolidayViewModelMapper
            )
            5 -> mapToWith(
                to as NewsFeedClosingDayItemModelView,
                newsFeedClosingDayViewModelMapper
            )
            6 -> mapToWith(
                to as NewsFeedObservationItemModelView,
                newsFeedObservationViewModelMapper
            )
            // Activity views (7) go back through the activity mapper. Any number outside 1 to 7,
            // including 0, yields an empty domain base item.
            7 -> mapToWith(
                to as NewsFeedActivityItemModelView,
                newsFeedActivityViewModelMapper

            )
            else -> NewsFeedBaseItemModel()
        }
    }
}
