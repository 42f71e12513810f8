/*
 * One privacy setting option with an integer key, a text value and a selected flag. The Builder
 * starts from the same defaults of 0, empty and false, and build copies them into the model.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ProfilePrivacySettingsItemModel(
    val key: Int = 0,
    val value: String = "",
    val selected: Boolean = false
) {

    class Builder : IBuilder<ProfilePrivacySettingsItemModel> {
        private var key: Int = 0
        private var value: String = ""
        private var selected: Boolean = false

        fun key(key: Int) = apply { this.key = key }
        fun value(value: String) = apply { this.value = value }
        fun selected(selected: Boolean) = apply { this.selected = selected }

        override fun build() = ProfilePrivacySettingsItemModel(key, value, selected)
    }
}
