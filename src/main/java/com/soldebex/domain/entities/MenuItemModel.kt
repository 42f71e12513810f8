package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

/**
 * An entry of an options menu. optionTitle is the shown text and reads and writes label, so a
 * renamed entry keeps its new title when parcelled.
 */
@Parcelize
data class MenuItemModel(
    var label: String = "",
    val optionID: Int = 0,
    val iconRes: Int = 0,
    val isSelected: Boolean = false
) : Parcelable {

    var optionTitle: String
        get() = label
        set(value) {
            label = value
        }

    class Builder : IBuilder<MenuItemModel> {
        private var optionName: String = ""
        private var optionID: Int = 0
        private var isSelected: Boolean = false

        fun optionName(optionName: String) = apply { this.optionName = optionName }
        fun optionID(optionID: Int) = apply { this.optionID = optionID }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }

        override fun build() = MenuItemModel(label = optionName, optionID = optionID, isSelected = isSelected)
    }
}
