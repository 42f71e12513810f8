/*
 * Converts activity details to and from the Realm entity used as the local cache.
 */
package eu.soldebex.data.activity.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ActivityDetailsModel
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.ActivityRealm

/**
 * Only the fields sent to the server are cached; the received recipients and counters fall back to
 * the model defaults on read.
 */
class ActivityRealmModelMapper : ModelMapper<ActivityRealm, ActivityDetailsModel> {

    /**
     * toList copies the ids out of the Realm list, so the domain model holds a plain Kotlin list
     * rather than the RealmList itself.
     */
    override fun mapFrom(from: ActivityRealm): ActivityDetailsModel =
        ActivityDetailsModel(
            id = from.id,
            title = from.title,
            description = from.description,
            date = from.date,
            startTime = from.startTime,
            endTime = from.endTime,
            photo = from.photo,
            isReminder = from.isReminder,
            recipientsIDs = from.recipientsIDs.toList(),
            institutionID = from.institutionID
        )

    /**
     * The same ten fields are written here as mapFrom reads back, so the two methods must change
     * together when a cached field is added. toRealmList supplies the list type the entity field
     * needs.
     */
    override fun mapTo(to: ActivityDetailsModel): ActivityRealm =
        ActivityRealm(
            id = to.id,
            title = to.title,
            description = to.description,
            date = to.date,
            startTime = to.startTime,
            endTime = to.endTime,
            photo = to.photo,
            isReminder = to.isReminder,
            recipientsIDs = to.recipientsIDs.toRealmList(),
            institutionID = to.institutionID
        )
}
