package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Existing tools are sent by id, tools the user added by name.
 */
class CreateInspirationsRemote(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("status") val status: String = "",
    @SerializedName("cover_image_id") val coverImageId: String = "",
    @SerializedName("areas") val areas: List<String> = emptyList(),
    @SerializedName("tools") val tools: List<String> = emptyList(),
    @SerializedName("new_tools") val newTools: List<String> = emptyList(),
    @SerializedName("age_from") val ageFrom: String = "",
    @SerializedName("age_to") val ageTo: String = "",
    @SerializedName("media") val media: List<MediaModelRemote> = emptyList()
)
