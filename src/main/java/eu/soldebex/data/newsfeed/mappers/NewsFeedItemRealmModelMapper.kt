/*
 * Routes news feed conversion, in both directions, to one of six type-specific mappers chosen by
 * the string type field. mapFrom picks the mapper from the stored row's type and returns its
 * result as NewsFeedBaseItemModel. mapTo picks the mapper from the domain item's type and first
 * casts the item to the matching subclass. A type outside the six known strings falls back to an
 * empty base model or an empty row.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedClosingDayItemModel
import com.soldebex.domain.entities.NewsFeedEventItemModel
import com.soldebex.domain.entities.NewsFeedHolidayItemModel
import com.soldebex.domain.entities.NewsFeedObservationItemModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.NewsFeedStatusItemModel
import eu.soldebex.data.realm.entities.NewsFeedItemModelRealm

/**
 * Each injected mapper handles exactly one type string. All of them take the same stored row
 * class, so the row's type alone decides which one applies.
 */
class NewsFeedItemRealmModelMapper(
        var newsFeedEventRealmModelMapper: ModelMapper<NewsFeedItemModelRealm, NewsFeedEventItemModel>,
        var newsFeedHolidayRealmModelMapper: ModelMapper<NewsFeedItemModelRealm, NewsFeedHolidayItemModel>,
        var newsFeedPostRealmModelMapper: ModelMapper<NewsFeedItemModelRealm, NewsFeedPostItemModel>,
        var newsFeedStatusRealmModelMapper: ModelMapper<NewsFeedItemModelRealm, NewsFeedStatusItemModel>,
        var newsFeedClosingDayRealmMapper: ModelMapper<NewsFeedItemModelRealm, NewsFeedClosingDayItemModel>,
        var newsFeedObservationRealmMapper: ModelMapper<NewsFeedItemModelRealm, NewsFeedObservationItemModel>
) : ModelMapper<NewsFeedItemModelRealm, NewsFeedBaseItemModel> {
    override fun mapFrom(from: NewsFeedItemModelRealm): NewsFeedBaseItemModel {
        // Matching is exact and case-sensitive. A row with type "holiday" goes to
        // newsFeedHolidayRealmModelMapper and comes back as a NewsFeedHolidayItemModel. A row with
        // "Holiday" or any unknown string yields a bare NewsFeedBaseItemModel() that carries none
        // of the row's fields.
        return  when(from.type) {
                    "newsfeed" -> from.mapFromWith(newsFeedPostRealmModelMapper)
                    "holiday" -> from.mapFromWith(newsFeedHolidayRealmModelMapper)
                    "closing_day" -> from.mapFromWith(newsFeedClosingDayRealmMapper)
                    "observation" -> from.mapFromWith(newsFeedObservationRealmMapper)
                    "event" -> from.mapFromWith(newsFeedEventRealmModelMapper)
                    "status" -> from.mapFromWith(newsFeedStatusRealmModelMapper)
                    else -> NewsFeedBaseItemModel()
                }
    }

    override fun mapTo(to: NewsFeedBaseItemModel): NewsFeedItemModelRealm {
            // Each item's type must agree with its runtime class, or the as cast throws
            // ClassCastException. For example, a NewsFeedPostItemModel whose type is "event" is
            // cast to NewsFeedEventItemModel and fails. An unknown type returns an empty
            // NewsFeedItemModelRealm() with none of the item's values.
            return  when(to.type) {
                        "newsfeed" -> (to as NewsFeedPostItemModel).mapToWith(newsFeedPostRealmModelMapper)
                        "holiday" -> (to as NewsFeedHolidayItemModel).mapToWith(newsFeedHolidayRealmModelMapper)
                        "closing_day" -> (to as NewsFeedClosingDayItemModel).mapToWith(newsFeedClosingDayRealmMapper)
                        "observation" -> (to as NewsFeedObservationItemModel).mapToWith(newsFeedObservationRealmMapper)
                        "event" -> (to as NewsFeedEventItemModel).mapToWith(newsFeedEventRealmModelMapper)
                        "status" -> (to as NewsFeedStatusItemModel).mapToWith(newsFeedStatusRealmModelMapper)
                        else -> NewsFeedItemModelRealm()
                    }
    }
}
