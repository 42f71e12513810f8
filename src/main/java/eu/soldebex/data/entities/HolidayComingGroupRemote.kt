/*
 * Holiday tally for one group: children coming, replies received and still missing, and the coming
 * children themselves. Counts default to 0 and the list to empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayComingGroupRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("coming") val coming: Int? = 0,
    @SerializedName("reply_count") val replyCount: Int? = 0,
    @SerializedName("not_reply_count") val notReplyCount: Int? = 0,
    @SerializedName("coming_children") val comingChildren: List<HolidayComingChildRemote>? = listOf()
) {

    class TestBuilder {

        companion object {

            /**
             * Returns a group with all defaults, meaning zero counts and no children.
             */
            fun buildNormalHolidayComingGroupRemote() = HolidayComingGroupRemote()
        }
    }
}
