/*
 * Plan status option that can be parcelled and can be built through a Builder; isSelected is
 * mutable so a filter list can toggle it in place.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
class PlanStatusView(
    val code: String = "",
    val name: String = "",
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * The code is what goes into the request filter when the selected statuses are joined.
     */
    override fun toString(): String = code

    /**
     * Fields left unset build as empty strings and false; build passes code, name and selection
     * positionally.
     */
    class Builder : IBuilder<PlanStatusView> {
        private var code: String = ""
        private var name: String = ""
        private var isSelected: Boolean = false

        fun code(code: String) = apply { this.code = code }
        fun name(name: String) = apply { this.name = name }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = PlanStatusView(code, name, isSelected)
    }
}
