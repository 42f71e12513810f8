/*
 * Holds one category with its display name, abbreviation, colour, subcategories and a mutable
 * selected count. It can be built directly or step by step through a chained Builder. TestBuilder
 * fills every field with fixed sample values and reuses the subcategory type's own TestBuilder for
 * the nested list.
 */
package eu.soldebex.android.app.children.development.childjourney.model

import com.soldebex.entities.EYOSubcategoryModelView
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so the no-argument constructor yields empty strings, an empty
 * list and a count of zero. selectedCount is a var in the primary constructor, so it takes part in
 * equals and hashCode, and changing it changes both.
 */
data class EYOCategoryModelView(val id: String = "", val name: String = "", val abbreviation: String = "",
                                val color: String = "", val subCategories: List<EYOSubcategoryModelView> = emptyList(),
                                var selectedCount: Int = 0) {

    class Builder : IBuilder<EYOCategoryModelView> {

        private var id: String = ""
        private var name: String = ""
        private var abbreviation: String = ""
        private var color: String = ""
        private var subCategories: List<EYOSubcategoryModelView> = emptyList()
        private var selectedCount: Int = 0

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun abbreviation(abbreviation: String): Builder {
            this.abbreviation = abbreviation
            return this
        }

        fun color(color: String): Builder {
            this.color = color
            return this
        }

        fun subCategories(subCategories: List<EYOSubcategoryModelView>): Builder {
            this.subCategories = subCategories
            return this
        }

        fun selectedCount(selectedCount: Int): Builder {
            this.selectedCount = selectedCount
            return this
        }

        /**
         * Passes fields by position, so their order must match the primary constructor. Fields
         * that were never set keep the same empty defaults the constructor uses.
         */
        override fun build(): EYOCategoryModelView =
                EYOCategoryModelView(id, name, abbreviation, color, subCategories, selectedCount)
    }

    class TestBuilder() {

        fun build(): EYOCategoryModelView = Builder().id("1")
                .name("John Doe")
                .abbreviation("EG")
                .color("#FFF")
                .subCategories(EYOSubcategoryModelView.TestBuilder().buildList())
                .selectedCount(2)
                .build()

        fun buildList(): List<EYOCategoryModelView> = listOf(build())
    }

}
