/*
 * Wraps a nullable holiday list, which Gson fills from the key holidays because no SerializedName
 * is given.
 */
package eu.soldebex.data.entities

data class HolidaysListResponse(
    var holidays: List<HolidayFeedbackRemote>? = emptyList()
)
