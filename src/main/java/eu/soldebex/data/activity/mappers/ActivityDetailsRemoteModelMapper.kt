/*
 * Maps the server's activity details into the domain ActivityDetailsModel, converting recipients
 * with the injected recipient mapper.
 */
package eu.soldebex.data.activity.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.Recipient
import eu.soldebex.data.entities.ActivityDetailsRemote
import eu.soldebex.data.entities.RecipientRemote

/**
 * Missing server values become the model defaults; recipientsIDs is filled from the received
 * recipients.
 */
class ActivityDetailsRemoteModelMapper(
    private val recipientRemoteModelMapper: ModelMapper<RecipientRemote, Recipient>
) : UniModelMapper<ActivityDetailsRemote, ActivityDetailsModel> {

    override fun mapFrom(from: ActivityDetailsRemote): ActivityDetailsModel {
        // The recipients are mapped once and reused for both recipients and recipientsIDs, so the
        // two lists keep the same order and length. A missing list gives two empty lists.
        val recipients = from.recipients?.mapFromWith(recipientRemoteModelMapper) ?: emptyList()
        // Missing strings become empty, missing flags become false and missing counters become 0.
        // For example, a null canDelete yields false, so deletion stays off unless the server
        // sends true.
        return ActivityDetailsModel(
            id = from.id ?: "",
            title = from.title ?: "",
            description = from.description ?: "",
            date = from.date ?: "",
            startTime = from.startTime ?: "",
            endTime = from.endTime ?: "",
            photo = from.photo ?: "",
            isReminder = from.isReminder ?: false,
            recipientsIDs = recipients.map { it.id },
            institutionID = from.institutionID ?: "",
            recipients = recipients,
            remainingRecipients = from.remainingRecipients ?: 0,
            totalInvitedChildren = from.totalInvitedChildren ?: 0,
            totalInvitedAdults = from.totalInvitedAdults ?: 0,
            canDelete = from.canDelete ?: false
        )
    }
}
