package eu.soldebex.data.entities

class HolidayComingGroupRemote {

    class TestBuilder {

        companion object {

            fun buildNormalHolidayComingGroupRemote() = HolidayComingGroupRemote()
        }
    }
}
