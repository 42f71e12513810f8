/*
 * Holds a subcategory's display data, its groups and its selection state, and is passed between
 * Android components as a Parcelable generated by @Parcelize. The nested Builder collects the same
 * eight values through chainable setters, and build() passes them to the constructor.
 */
package com.soldebex.domain.entities

import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes every constructor property, so COELGroup must be a type it can write into a
 * Parcel.
 */
@Parcelize
data class COELSubcategory(
    val id: String = "",
    val name: String = "",
    var groups: List<COELGroup> = emptyList(),
    var selectedNumber: Int = 0,
    var color: String = "#FFFFFF",
    var postSelected: Boolean = false,
    var abbreviation: String = "",
    var hasExamples: Boolean = false
) : Parcelable {

    class Builder : IBuilder<COELSubcategory> {
        private var id: String = ""
        private var name: String = ""
        private var groups: List<COELGroup> = emptyList()
        private var selectedNumber: Int = 0
        /**
         * This defaults to an empty string, so an object built without calling color() gets ""
         * rather than the constructor default "#FFFFFF".
         */
        private var color: String = ""
        private var postSelected: Boolean = false
        private var abbreviation: String = ""
        private var hasExamples: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun groups(groups: List<COELGroup>) = apply { this.groups = groups }
        fun selectedNumber(selectedNumber: Int) = apply { this.selectedNumber = selectedNumber }
        fun color(color: String) = apply { this.color = color }
        fun abbreviation(abbreviation: String) = apply { this.abbreviation = abbreviation }
        fun hasExamples(hasExamples: Boolean) = apply { this.hasExamples = hasExamples }
        fun postSelected(postSelected: Boolean) = apply { this.postSelected = postSelected }

        /**
         * The groups list is handed over as the same reference and is not copied.
         */
        override fun build() =
            COELSubcategory(
                id = id,
                name = name,
                groups = groups,
                selectedNumber = selectedNumber,
                color = color,
                postSelected = postSelected,
                abbreviation = abbreviation,
                hasExamples = hasExamples
            )
    }
}
