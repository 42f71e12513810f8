package eu.soldebex.data.recipients

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.RecipientsSearchType
import com.soldebex.domain.recipients.RecipientsDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.MessagingRecipientRemote
import eu.soldebex.data.entities.RecipientRemote

import io.reactivex.Single

/**
 * The [RecipientsRemoteDataSource] implements [RecipientsDataSource] and provides implementation to `Recipients` remote entity.
 *
 * @constructor Creates a [RecipientsRemoteDataSource] for the given [recipientsApi].
 * @property recipientsApi The recipients Api endpoints.
 * @property recipientModelMapper A mapper that converts recipients data source specific entity into the [Recipient] entity.
 * @property messageRecipientsModelMapper A mapper that converts message recipients data source specific entity into the [Recipient] entity.
 */
class RecipientsRemoteDataSource constructor(
    private val recipientsApi: RecipientsApi,
    private val recipientModelMapper: ModelMapper<RecipientRemote, Recipient>,
    private val messageRecipientsModelMapper: ModelMapper<MessagingRecipientRemote, Recipient>
) : BaseRemoteDataSource(), RecipientsDataSource {

    /**
     * The [search] method allows to search recipients.
     *
     * @param query The search query.
     * @param type The recipient type.
     * @param instituteId The institute id.
     * @param page The page to fetch from.
     * @param allRecipients To indicate if all recipients should be fetched.
     *
     * @return [Single] of [List] [Recipient].
     */
    override fun search(
        query: String,
        type: RecipientsSearchType,
        instituteId: String,
        page: Int,
        allRecipients: Int
    ): Single<List<Recipient>> {
        // MESSAGES_STAFF_PARENT goes to the messaging search endpoint, which takes no page or
        // allRecipients; every other type uses the paged recipients endpoint.
        val searchResult = when (type) {
            RecipientsSearchType.MESSAGES_STAFF_PARENT -> searchMessageRecipients(query, instituteId)
            else -> searchRecipients(query, type, instituteId, page, allRecipients)
        }

        // Both branches are wrapped by the base class's callSingle, so they are handled the same
        // way once the request is made.
        return callSingle(searchResult)
    }

    /**
     * Maps the search type to the path segment used by the recipients endpoint.
     */
    private fun mapType(recipientsSearchType: RecipientsSearchType) =
        when (recipientsSearchType) {
            RecipientsSearchType.NEWSFEED -> "newsFeed"
            RecipientsSearchType.EVENTS -> "event"
            RecipientsSearchType.HOLIDAYS -> "holiday"
            RecipientsSearchType.ACTIVITIES -> "activity"
            // This empty segment is never sent, since search routes MESSAGES_STAFF_PARENT to
            // searchMessageRecipients before mapType is reached.
            RecipientsSearchType.MESSAGES_STAFF_PARENT -> ""
            RecipientsSearchType.MESSAGING -> "messaging"
            RecipientsSearchType.DOCUMENTS -> "documents"
            RecipientsSearchType.ELEARNING_ACTIVITIES -> "e-learning-activities"
            RecipientsSearchType.SURVEYS -> "survey"
        }

    /**
     * The search type becomes the {type} path segment, e.g. EVENTS requests
     * "v2/recipients/{institute_id}/event". A missing outer or inner data field yields an empty
     * list instead of an error.
     */
    private fun searchRecipients(query: String,
                                 type: RecipientsSearchType,
                                 instituteId: String,
                                 page: Int,
                                 allRecipients: Int
    ) =
            recipientsApi.searchRecipients(
                mapType(type),
                instituteId,
                query,
                page,
                allRecipients
            )
                .flatMap { Single.just(it.data?.data?.mapFromWith(recipientModelMapper) ?: emptyList()) }

    /**
     * A null data field gives an empty list, so callers see "no results" rather than a failed
     * Single.
     */
    private fun searchMessageRecipients(query: String, instituteId: String) =
        recipientsApi.searchMessageRecipients(instituteId, query)
            .flatMap { Single.just(it.data?.mapFromWith(messageRecipientsModelMapper) ?: emptyList()) }
}
