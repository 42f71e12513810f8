/*
 * Groups holidays into past and upcoming lists, both empty by default. The nested Builder collects
 * the two lists through chained setters, and build() passes them to the constructor.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

class HolidayListView(
    val past: List<HolidayView> = emptyList(),
    val upcoming: List<HolidayView> = emptyList()
) {
    class Builder : IBuilder<HolidayListView> {
        private var past: List<HolidayView> = emptyList()
        private var upcoming: List<HolidayView> = emptyList()

        fun past(past: List<HolidayView>) = apply { this.past = past }
        fun upcoming(upcoming: List<HolidayView>) = apply { this.upcoming = upcoming }

        override fun build() = HolidayListView(past, upcoming)
    }
}
