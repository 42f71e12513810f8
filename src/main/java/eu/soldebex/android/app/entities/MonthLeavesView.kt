/*
 * Leave totals for one month, with a chaining builder and a TestBuilder that makes sample lists.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class MonthLeavesView(
    val month: String = "",
    val leaves: List<LeaveView> = emptyList()
) {

    class Builder : IBuilder<MonthLeavesView> {
        private var month: String = ""
        private var leaves: List<LeaveView> = emptyList()

        fun month(month: String) = apply { this.month = month }
        fun leaves(leaves: List<LeaveView>) = apply { this.leaves = leaves }

        override fun build() = MonthLeavesView(month, leaves)
    }

    class TestBuilder {
        companion object {
            /**
             * buildList(2) gives months "0" and "1", each with 3 vacation leaves and 1 sick leave;
             * each month label is only its index.
             */
            fun buildList(count: Int): List<MonthLeavesView> = List(count) { month ->
                MonthLeavesView(month.toString(), listOf(LeaveView("vacation", "Vacation", 3), LeaveView("sick", "Sick", 1)))
            }
        }
    }
}
