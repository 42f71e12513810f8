package com.soldebex.domain.entities

/**
 * A child in a holiday reply list; from and to are times of day in milliseconds, 0 when unset.
 */
data class HolidayComingChildModel(
    val id: String = "",
    val className: String = "",
    val name: String = "",
    val image: String = "",
    val comment: String = "",
    val isWithDrawn: Boolean = false,
    val from: Long = 0L,
    val to: Long = 0L,
    val isFullDay: Boolean = true,
    val age: String = ""
) {

    class TestBuilder {
        companion object {
            fun buildNormalHolidayComingChildModel() =
                HolidayComingChildModel("1", "Butterflies", "Alice Smith", "", "Coming all day", age = "3 years")
        }
    }
}
