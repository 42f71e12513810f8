package eu.soldebex.data.entities

class HolidayDayRemote {

    class TestBuilder {

        companion object {

            fun buildList() = listOf(HolidayDayRemote())
        }
    }
}
