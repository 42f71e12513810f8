/*
 * Holds one COEL category for display as a top-level, expandable row whose children are its
 * subcategory views, and offers a Builder as an alternative to the constructor.
 */
package eu.soldebex.android.app.children.development.childjourney

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.soldebex.entities.COELSubcategoryModelView
import eu.soldebex.core.domain.entities.IBuilder

data class COELCategoryModelView(
    val id: String = "",
    val name: String = "",
    val abbreviation: String = "",
    val color: String = "",
    val subCategories: List<COELSubcategoryModelView> = emptyList()
) : AbstractExpandableItem<COELSubcategoryModelView>() {

    /**
     * Level 0 tells the expandable adapter this item is the outermost row; its subCategories are
     * the rows it expands into.
     */
    override fun getLevel(): Int {
        return 0
    }

    /**
     * Every field starts as an empty string or empty list, so any setter left uncalled builds the
     * same defaults as the data class constructor.
     */
    class Builder : IBuilder<COELCategoryModelView> {
        private var id: String = ""
        private var name: String = ""
        private var abbreviation: String = ""
        private var color: String = ""
        private var subCategories: List<COELSubcategoryModelView> = emptyList()

        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun abbreviation(abbreviation: String) = apply { this.abbreviation = abbreviation }

        fun color(color: String) = apply { this.color = color }

        fun subCategories(subCategories: List<COELSubcategoryModelView>) =
            apply { this.subCategories = subCategories }

        override fun build() =
            COELCategoryModelView(
                id = id,
                name = name,
                abbreviation = abbreviation,
                color = color,
                subCategories = subCategories
            )
    }

}
