/*
 * Gson model of one notification setting entry, holding an id, a title and separate email and push
 * flags that default to false.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NotificationSettingsItemModelRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("email") val email: Boolean? = false,
    @SerializedName("push") val push: Boolean? = false
)
