/*
 * Declares only the parsing half of DateTimeParser, with identical signatures for these three
 * calls.
 */
package eu.soldebex.core.domain.datetime

interface FromServerDateTimeParser {

    fun convertFromServerDate(date: String): Long?

    fun convertFromServerTime(time: String): Long?

    fun convertFromServer(dateTime: String, format: String): Long?
}
