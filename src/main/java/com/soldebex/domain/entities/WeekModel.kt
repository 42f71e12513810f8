/*
 * Groups a week's number, its days, from and to date strings and a coming count; TestBuilder
 * returns week 45 with one sample day.
 */
package com.soldebex.domain.entities

data class WeekModel(
        val number: String = "",
        val days: List<DayModel> = emptyList(),
        val fromDate: String = "",
        val toDate: String = "",
        val coming:Int = 0
) {

    class TestBuilder {
        companion object {
            fun buildNormalWeekModel(): WeekModel {
                return WeekModel("45", listOf(DayModel.TestBuilder.buildNormalDayModel()))
            }
        }
    }
}
