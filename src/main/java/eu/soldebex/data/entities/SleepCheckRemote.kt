/*
 * Gson model of one sleep check, its time and creator, both null by default.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SleepCheckRemote(
    @SerializedName("time") val time: String? = null,
    @SerializedName("creator") val creator: AuthorModelRemote? = null
)
