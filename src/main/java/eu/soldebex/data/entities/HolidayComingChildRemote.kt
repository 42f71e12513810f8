/*
 * One child's holiday attendance: class, name, comment, a from–to range and whether the child is
 * withdrawn. isFullDay defaults to true and isWithDrawn to false, so an empty JSON object reads as
 * a full day for a child who has not withdrawn.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayComingChildRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("class_name") val className: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("image") val image: String? = "",
    @SerializedName("comment") val comment: String? = "",
    @SerializedName("is_withdrawn") val isWithDrawn: Boolean? = false,
    @SerializedName("from") val from: String? = "",
    @SerializedName("to") val to: String? = "",
    @SerializedName("is_full_day") val isFullDay: Boolean? = true,
    @SerializedName("age") val age: String? = ""
) {

    class TestBuilder {

        companion object {

            /**
             * Builds an instance that keeps every constructor default.
             */
            fun buildNormalHolidayComingChildRemote() = HolidayComingChildRemote()
        }
    }
}
