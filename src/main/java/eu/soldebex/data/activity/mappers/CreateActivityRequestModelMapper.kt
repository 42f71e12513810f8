/*
 * Turns domain activity details into the request body for creating or editing an activity.
 */
package eu.soldebex.data.activity.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ActivityDetailsModel
import eu.soldebex.data.entities.CreateActivityRequest

/**
 * Builds the create/edit body; recipients are sent as their ids.
 */
class CreateActivityRequestModelMapper : UniModelMapper<ActivityDetailsModel, CreateActivityRequest> {

    /**
     * The model's id is not part of the body; for edits it travels in the path of
     * ActivitiesApi.editActivity. The received recipients and counters are also left out.
     */
    override fun mapFrom(from: ActivityDetailsModel): CreateActivityRequest =
        CreateActivityRequest(
            title = from.title,
            description = from.description,
            date = from.date,
            startTime = from.startTime,
            endTime = from.endTime,
            photo = from.photo,
            isReminder = from.isReminder,
            recipients = from.recipientsIDs,
            institutionID = from.institutionID
        )
}
