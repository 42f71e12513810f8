/*
 * Holds a date as a Long plus two text forms, with a fluent builder whose setters return the
 * builder itself so calls chain before build().
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class DateTimeDisplay(
    var date: Long = -1,
    var dateDisplay: String = "",
    var serverDate: String = ""
) {
    class Builder : IBuilder<DateTimeDisplay> {
        /**
         * Defaults match the data class defaults, so build() with no setter calls equals
         * DateTimeDisplay().
         */
        private var date: Long = -1
        private var dateDisplay: String = ""
        private var serverDate: String = ""

        fun date(date: Long) = apply { this.date = date }
        fun dateDisplay(dateDisplay: String) = apply { this.dateDisplay = dateDisplay }
        fun serverDate(serverDate: String) = apply { this.serverDate = serverDate }
        override fun build() = DateTimeDisplay(
            date,
            dateDisplay,
            serverDate
        )
    }
}
