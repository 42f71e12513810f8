/*
 * Describes one sort option that can be parcelled and built step by step through its Builder. The
 * selection flag is mutable so a list can toggle it without creating a new object.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderByFieldModel(
    var key: String = "",
    var name: String = "",
    var sortingType: String = "",
    var isSelected: Boolean = false
) : Parcelable {

    /**
     * Only the name is returned, so any text built from this object shows the readable label
     * rather than the key.
     */
    override fun toString(): String = name

    /**
     * Each setter returns the same builder for chaining, and fields left unset build with their
     * empty or false defaults.
     */
    class Builder : IBuilder<OrderByFieldModel> {
        private var key: String = ""
        private var name: String = ""
        private var sortingType: String = ""
        private var isSelected: Boolean = false

        fun key(key: String) = apply { this.key = key }
        fun name(name: String) = apply { this.name = name }
        fun sortingType(sortingType: String) = apply { this.sortingType = sortingType }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = OrderByFieldModel(key, name, sortingType, isSelected)
    }
}
