/*
 * Request body for a child activity with recipients and attached media; deadline is the only
 * nullable field and stays null unless given.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

class CreateChildActivityRequestRemote(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("recipients") val recipients: List<String> = emptyList(),
    @SerializedName("attachments") val attachments: List<MediaModelRemote> = emptyList(),
    @SerializedName("deadline") val deadline: String? = null
)
