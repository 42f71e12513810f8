/*
 * Selectable status code and name with a chaining Builder; as a plain class it compares by
 * identity. Because toString gives the code, joining statuses with codes A and B by a comma yields
 * A,B.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
class ChildStatusView(
    val code: String = "",
    val name: String = "",
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * The code is what goes into the request filter when the selected statuses are joined.
     */
    override fun toString(): String = code

    /**
     * Setters chain, and build creates a new instance on each call.
     */
    class Builder : IBuilder<ChildStatusView> {
        private var code: String = ""
        private var name: String = ""
        private var isSelected: Boolean = false

        fun code(code: String) = apply { this.code = code }
        fun name(name: String) = apply { this.name = name }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = ChildStatusView(code, name, isSelected)
    }
}
