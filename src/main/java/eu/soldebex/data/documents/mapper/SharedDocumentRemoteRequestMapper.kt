/*
 * Converts a domain SharedDocumentRecipient into the ShareRecipientRemoteItem sent when sharing.
 * The level strings it writes are the same ones SharedDocumentRecipientsMapper reads back.
 */
package eu.soldebex.data.documents.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.SharedDocumentRecipient
import eu.soldebex.data.entities.ShareRecipientRemoteItem

class SharedDocumentRemoteRequestMapper :
    ModelMapper<SharedDocumentRecipient, ShareRecipientRemoteItem> {

    override fun mapTo(to: ShareRecipientRemoteItem): SharedDocumentRecipient {
        TODO("not implemented")
    }

    /**
     * The recipient id is passed through unchanged; OWN is written as "has_ownership", and every
     * other ShareLevel, including any added later, is written as "can_view".
     */
    override fun mapFrom(from: SharedDocumentRecipient): ShareRecipientRemoteItem {
        return ShareRecipientRemoteItem(
            from.id,
            when (from.shareLevel) {
                SharedDocumentRecipient.ShareLevel.OWN -> "has_ownership"
                else -> "can_view"
            }
        )
    }
}
