/*
 * Declares the recipient search that SearchRecipients calls, with results coming back
 * asynchronously as an RxJava Single of matching recipients.
 */
package com.soldebex.domain.recipients

import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.RecipientsSearchType
import io.reactivex.Single

interface RecipientsDataSource {

    fun search(
        query: String,
        type: RecipientsSearchType,
        instituteId: String,
        page: Int,
        allRecipients: Int
    ): Single<List<Recipient>>
}
