/*
 * Holds the reply and no_reply day records, each null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayRepliesModelData(
    @SerializedName("reply") val reply: DayRemote? = null,
    @SerializedName("no_reply") val noReply: DayRemote? = null
)
