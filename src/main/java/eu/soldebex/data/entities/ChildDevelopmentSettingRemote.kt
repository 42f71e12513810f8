package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One child development setting as the server lists it; value is whether it is switched on.
 */
class ChildDevelopmentSettingRemote(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("value")
    val value: Boolean? = null
)
