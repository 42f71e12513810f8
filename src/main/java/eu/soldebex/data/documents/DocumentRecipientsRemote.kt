/*
 * Wraps the recipients list of a shared document or folder; an absent recipients key leaves it
 * empty.
 */
package eu.soldebex.data.documents

import com.google.gson.annotations.SerializedName

import eu.soldebex.data.entities.SharedDocumentRecipientRemote

data class DocumentRecipientsRemote(
    @SerializedName("recipients") val recipients: List<SharedDocumentRecipientRemote> = emptyList()
)
