/*
 * One day in a holiday calendar, with enabled, closed and selected flags, a closed type and a
 * comment. The properties drop the is_ prefix of their JSON keys.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class HolidayDayRemote(
    @SerializedName("date") val date: String? = "",
    @SerializedName("comment") val comment: String? = "",
    @SerializedName("is_enabled") val enabled: Boolean? = false,
    @SerializedName("is_closed") val closed: Boolean? = false,
    @SerializedName("is_selected") val selected: Boolean? = false,
    @SerializedName("closed_type") val closedType: String? = ""
) {

    class TestBuilder {

        companion object {

            /**
             * A single day with every default, so all three flags are false.
             */
            fun buildList() = listOf(HolidayDayRemote())
        }
    }
}
