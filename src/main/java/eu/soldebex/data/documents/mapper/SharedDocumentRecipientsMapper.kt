/*
 * Converts a remote share recipient into the domain SharedDocumentRecipient. It turns the wire
 * strings for sharing levels into ShareLevel values and replaces missing text fields with empty
 * strings.
 */
package eu.soldebex.data.documents.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.SharedDocumentRecipient
import eu.soldebex.data.entities.SharedDocumentRecipientRemote

class SharedDocumentRecipientsMapper :
    ModelMapper<SharedDocumentRecipientRemote, SharedDocumentRecipient> {

    override fun mapFrom(from: SharedDocumentRecipientRemote): SharedDocumentRecipient {
        // Only the exact string "has_ownership" gives OWN; null, "can_view" or any other value
        // gives VIEW.
        val shareLevel: SharedDocumentRecipient.ShareLevel
                = if (from.sharingLevel == "has_ownership") SharedDocumentRecipient.ShareLevel.OWN
        else SharedDocumentRecipient.ShareLevel.VIEW

        // The remote description field becomes recipientType, and a null sharingLevels list
        // becomes an empty list before it is mapped.
        return SharedDocumentRecipient.Builder()
            .id(from.id ?: "")
            .avatar(from.avatar ?: "")
            .recipientName(from.name ?: "")
            .recipientType(from.description ?: "")
            .shareLevel(shareLevel)
            .sharingLevels(mapSharableLevels(from.sharingLevels ?: emptyList()))
            .build()
    }

    /**
     * Maps the entries one to one, keeping order and duplicates; any string other than
     * "has_ownership" becomes VIEW, so ["can_view", "has_ownership", "other"] gives [VIEW, OWN,
     * VIEW].
     */
    private fun mapSharableLevels(sharableLevels: List<String>): List<SharedDocumentRecipient.ShareLevel> =
        sharableLevels.map {
            if (it == "has_ownership") {
                SharedDocumentRecipient.ShareLevel.OWN
            } else if (it == "can_view") {
                SharedDocumentRecipient.ShareLevel.VIEW
            } else {
                SharedDocumentRecipient.ShareLevel.VIEW
            }
        }

    override fun mapTo(to: SharedDocumentRecipient): SharedDocumentRecipientRemote {
        TODO("not implemented")
    }
}
