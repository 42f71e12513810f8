/*
 * Parcelable state for editing one leave entry keyed by vacationID; date, notes, avatar and
 * fullName are var so they can change in place, and the nested builder assembles an instance field
 * by field.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditLeaveModelView(
    val vacationID: String = "",
    var date: String = "",
    val type: String = "",
    var notes: String = "",
    var avatar: String = "",
    var fullName: String = "",
    val userType: String = ""
) : Parcelable {

    class Builder : IBuilder<EditLeaveModelView> {
        private var vacationID: String = ""
        private var date: String = ""
        private var type: String = ""
        private var notes: String = ""
        private var avatar: String = ""
        private var fullName: String = ""
        private var userType: String = ""

        fun vacationID(vacationID: String) = apply { this.vacationID = vacationID }
        fun date(date: String) = apply { this.date = date }
        fun type(type: String) = apply { this.type = type }
        /**
         * Named note but sets notes, which build passes to the notes parameter.
         */
        fun note(notes: String) = apply { this.notes = notes }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun userType(userType: String) = apply { this.userType = userType }

        /**
         * All seven arguments are positional Strings in constructor order, so swapping two would
         * still compile and mix the values.
         */
        override fun build() = EditLeaveModelView(vacationID, date, type, notes, avatar, fullName, userType)
    }
}
