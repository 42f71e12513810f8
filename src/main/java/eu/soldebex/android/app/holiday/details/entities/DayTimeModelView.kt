/*
 * Holds one day's attendance window as mutable fields (Long times, a display name, a comment and
 * validation state), all defaulting to zero, empty or false.
 */
package eu.soldebex.android.app.holiday.details.entities

data class DayTimeModelView(

    var dayId: Int = 0,
    var dayNumber: Int = 0,
    var dayName: String = "",
    var dayNameFormatted: String = "",
    var timeFrom: Long = 0,
    var timeTo: Long = 0,
    var comment: String = "",
    var shouldShowValidation: Boolean = false,
    var validationMessage: String = "",
    var isFullDay: Boolean = false
) {
    //copies values from [from] into this instance; dayId, validationMessage and isFullDay are kept
    fun copy(from: DayTimeModelView) {
        // Unlike the generated data-class copy, which returns a new instance, this overload
        // changes the receiver in place.
        this.dayId = dayId
        this.dayNumber = from.dayNumber
        this.dayName = from.dayName
        this.dayNameFormatted = from.dayNameFormatted
        this.timeFrom = from.timeFrom
        this.timeTo = from.timeTo
        this.comment = from.comment
        this.shouldShowValidation = from.shouldShowValidation
        this.validationMessage = validationMessage
        this.isFullDay = isFullDay
    }

    /**
     * The string form is the day name alone.
     */
    override fun toString(): String {
        return dayName
    }
}
