package eu.soldebex.data.entities

class HolidayComingChildRemote {

    class TestBuilder {

        companion object {

            fun buildNormalHolidayComingChildRemote() = HolidayComingChildRemote()
        }
    }
}
