/*
 * Declares the contract for turning Long date and time values into server strings and back. It
 * also holds the shared format patterns and the TimeOptions flags that the time conversions take.
 * Callers build options either with named arguments or through the chained Builder.
 */
package eu.soldebex.core.domain.datetime

import eu.soldebex.core.domain.entities.IBuilder

interface DateTimeParser {

    object DateTimeFormats {
        const val DATE_FORMAT = "dd/MM/yyyy"
        const val TIME_HOURS_AND_MINUTES_FORMAT = "HH:mm"
        const val TIME_FORMAT = "HH:mm:ss"
        /**
         * Expands to "dd/MM/yyyy HH:mm:ss", a date and a full time separated by one space.
         */
        const val DATE_TIME_FORMAT = "$DATE_FORMAT $TIME_FORMAT"
    }

    /**
     * Data class equality lets two option sets with the same flags compare equal.
     */
    data class TimeOptions(val applyInstituteTime: Boolean = true, val includeSeconds: Boolean = true) {
        class Builder : IBuilder<TimeOptions> {

            /**
             * These defaults match the data class defaults, so Builder().build() equals
             * TimeOptions().
             */
            private var applyInstituteTime: Boolean = true
            private var includeSeconds: Boolean = true

            /**
             * apply returns the builder itself, which lets the setters be chained before build.
             */
            fun applyInstituteTimeZone(applyInstituteTime: Boolean) = apply {
                this.applyInstituteTime = applyInstituteTime
            }

            fun includeSeconds(includeSeconds: Boolean) = apply {
                this.includeSeconds = includeSeconds
            }

            override fun build(): TimeOptions = TimeOptions(applyInstituteTime = applyInstituteTime,
                includeSeconds = includeSeconds)
        }
    }

    fun convertToServerDashedDate(date: Long): String

    fun convertToServerDate(date: Long): String

    fun convertToServerTime(time: Long, options: TimeOptions = TimeOptions()): String

    fun convertToServerTimeInMillis(time: Long, options: TimeOptions = TimeOptions()): Long?

    fun convertToServerDateTime(date: Long, time: Long, options: TimeOptions = TimeOptions()): String

    fun convertFromServerDate(date: String): Long?

    fun convertFromServerTime(time: String): Long?

    fun convertFromServerTimeWithoutSeconds(time: String): Long?

    fun convertFromServerTimeOnly(time: String): Long?

    fun convertFromServer(dateTime: String, format: String): Long?

    fun isToday(date: String): Boolean

    fun isFutureDate(date: String): Boolean

    fun getTimePeriodTextText(dateTime: String, onSuccess: (String, Boolean) -> Unit)

    fun convertDateToYearsMonths(date: Long): Pair<Int, Int>
}
