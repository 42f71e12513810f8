/*
 * Declares an empty class that has no fields or behaviour.
 */
package eu.soldebex.data.entities

class HolidayFeedbackMonthRemoteModel
