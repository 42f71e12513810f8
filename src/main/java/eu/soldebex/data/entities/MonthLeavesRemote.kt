/*
 * Leaves taken in one month, held as a list of typed counts.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class MonthLeavesRemote(
    @SerializedName("month") val month: String? = "",
    @SerializedName("leaves") val leaves: List<LeaveRemote> = emptyList()
) {

    class TestBuilder {
        companion object {
            /**
             * One January entry with 3 child_vacation leaves and 1 child_sick leave.
             */
            fun buildList() = listOf(MonthLeavesRemote("January", listOf(LeaveRemote("child_vacation", 3), LeaveRemote("child_sick", 1))))
        }
    }
}
