package eu.soldebex.data.recipients

import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.RecipientsSearchType
import com.soldebex.domain.recipients.RecipientsDataSource

import io.reactivex.Single

/**
 * The [RecipientsRepository] implements [RecipientsDataSource] and provides implementation to `Recipients` repository data
 * source entity.
 *
 */
class RecipientsRepository constructor(
    private val remoteDataSource: RecipientsDataSource
) : RecipientsDataSource {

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
    override fun search(query: String,
                        type: RecipientsSearchType,
                        instituteId: String,
                        page: Int,
                        allRecipients: Int
    ): Single<List<Recipient>> =
        remoteDataSource.search(query, type, instituteId, page, allRecipients)
}
