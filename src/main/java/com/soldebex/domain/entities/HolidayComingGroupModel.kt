package com.soldebex.domain.entities

/**
 * A class, group or institution in a holiday reply list with the children it covers; coming is the
 * number of those children that attend.
 */
data class HolidayComingGroupModel(
    val id: String = "",
    val name: String = "",
    val coming: Int = 0,
    val replyCount: Int = 0,
    val notReplyCount: Int = 0,
    val comingChildren: List<HolidayComingChildModel> = emptyList()
) {

    class TestBuilder {
        companion object {
            fun buildNormalHolidayComingGroupModel() = HolidayComingGroupModel(
                "1", "Butterflies", 1, 1, 0,
                listOf(HolidayComingChildModel.TestBuilder.buildNormalHolidayComingChildModel())
            )
        }
    }
}
