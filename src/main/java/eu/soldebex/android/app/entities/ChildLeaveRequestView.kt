/*
 * Mutable leave request for one child: a type code, start and end as Long values, and a note.
 */
package eu.soldebex.android.app.entities

data class ChildLeaveRequestView(
    var childId: String = "",
    var type: Int = 0,
    var startDate: Long = 0,
    var endDate: Long = 0,
    var note: String = ""
)
