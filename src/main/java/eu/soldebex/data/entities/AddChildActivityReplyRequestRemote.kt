/*
 * Body of a reply to a child activity: text plus media attachments, both empty by default.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

class AddChildActivityReplyRequestRemote(
    @SerializedName("description") val description: String = "",
    @SerializedName("attachments") val attachments: List<MediaModelRemote> = emptyList()
)
