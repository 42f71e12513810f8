/*
 * One entry of a selection list; being Serializable lets lists of it travel in fragment arguments.
 */
package eu.soldebex.android.app.classes.details.selection

import java.io.Serializable

/**
 * isChecked is mutable so adapters can toggle it in place, and as a constructor property it takes
 * part in data class equality.
 */
data class SelectionModel(val title: String, val value: String, var isChecked: Boolean = false) :
    Serializable {

    enum class Sort(val value: String) {
        A_Z("a-to-z"),
        Z_A("z-to-a"),
        CHECKED_IN_FIRST("checked-in-first"),
        CHECKED_OUT_FIRST("checked-out-first"),
    }

    enum class Type(val value: String) {
        ALL("all"),
        ALL_CHECKED_IN("all-checked-in"),
        CHILDREN("children"),
        CHECKED_IN_CHILDREN("checked-in-children"),
        STAFF("staff"),
        CHECKED_IN_STAFF("checked-in-staff"),
        NONE("none")
    }
}
