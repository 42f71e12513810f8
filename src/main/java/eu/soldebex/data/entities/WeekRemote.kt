/*
 * Describes one week read from JSON, with its number, its days and its date range kept as strings,
 * plus a test helper that builds a sample week.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class WeekRemote(
        @SerializedName("number") val number: String = "",
        @SerializedName("days") val days: List<DayRemote> = emptyList(),
        @SerializedName("from") val fromDate: String = "",
        @SerializedName("to") val toDate: String = "",
        @SerializedName("coming") val coming: Int = 0
) {
    class TestBuilder {
        companion object {
            /**
             * Sets number "45" and one sample day; the dates stay empty and coming stays 0.
             */
            fun buildNormalWeekRemote() = WeekRemote(
                    "45", listOf(DayRemote.TestBuilder.buildNormalDayRemote()))
        }
    }
}
