/*
 * Pricing group option that can be parcelled and created through its Builder. It carries an active
 * flag taken from the data and a mutable selection flag.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
class PricingGroupView(
    val id: String = "",
    val name: String = "",
    val isActive: Boolean = false,
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * Only the name is returned, so any text built from this object shows the label and not the
     * id.
     */
    override fun toString(): String = name

    /**
     * Fields left unset build as empty strings and false, in the same order as the constructor.
     */
    class Builder : IBuilder<PricingGroupView> {
        private var id: String = ""
        private var name: String = ""
        private var isActive: Boolean = false
        private var isSelected: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun isActive(isActive: Boolean) = apply { this.isActive = isActive }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = PricingGroupView(id, name, isActive, isSelected)
    }
}
