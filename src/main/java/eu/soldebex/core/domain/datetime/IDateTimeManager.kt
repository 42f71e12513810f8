/*
 * Supplies the format string used when showing times.
 */
package eu.soldebex.core.domain.datetime

interface IDateTimeManager {
    fun getTimeDisplayFormat(): String
}
