/*
 * Models a report category and its subcategories, created either through the data class
 * constructor or through a fluent Builder. Each Builder setter stores one field and returns the
 * same builder so calls can be chained, and build then copies the stored fields into a new
 * ReportCategory.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportCategory(
		val id: String = "",
		val name: String = "",
		val abbreviation: String = "",
		val color: String = "#FFFFFFFF",
		val subCategoriesSize: Int = 0,
		val subCategories: MutableList<ReportSubcategory> = mutableListOf(),
		val scorePercentage: String = "",
		val selectedLinks: Int = 0) {

    class Builder : IBuilder<ReportCategory> {

        private var selectedLinks: Int = 0

        private var subCategoriesSize: Int = 0

        private var id: String = ""

        private var name: String = ""

        private var abbreviation: String = ""

        /**
         * The builder starts with an empty color, so a category built without calling color gets
         * "" rather than the constructor default "#FFFFFFFF".
         */
        private var color: String = ""

        private var subCategories = mutableListOf<ReportSubcategory>()

        private var scorePercentage: String = ""

        fun id(id: String) = apply { this.id = id }

		fun scorePercentage(scorePercentage: String) = apply { this.scorePercentage = scorePercentage }

        fun selectedLinks(selectedLinks: Int) = apply { this.selectedLinks = selectedLinks }

        fun name(name: String) = apply { this.name = name }

        fun abbreviation(abbreviation: String) = apply { this.abbreviation = abbreviation }

        fun color(color: String) = apply { this.color = color }

        /**
         * toMutableList copies the caller's list, so later changes to the argument do not reach
         * the builder.
         */
        fun subCategories(subCategories: List<ReportSubcategory>) = apply { this.subCategories = subCategories.toMutableList() }

        fun subCategoriesSize(subCategoriesSize: Int) = apply { this.subCategoriesSize = subCategoriesSize }

		override fun build(): ReportCategory {
			// Arguments are passed by position, so their order must match the constructor's
			// parameter order; swapping the two Int or the String fields would compile silently.
			// Every category built by one builder shares that builder's subCategories list.
			return ReportCategory(id, name, abbreviation, color, subCategoriesSize, subCategories, scorePercentage, selectedLinks)
		}
	}
}
