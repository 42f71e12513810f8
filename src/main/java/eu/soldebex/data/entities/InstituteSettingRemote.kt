/*
 * Institute setting held as a key and value. value is typed Any, so Gson stores a JSON number as a
 * Double (5 becomes 5.0) and an object as a map.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstituteSettingRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("key") val key: String? = "",
    @SerializedName("value") val value: Any? = null
)
