/*
 * Holds a COEL subcategory for display, with its id, name and groups, plus a fluent builder whose
 * setters each return the builder so that calls can chain before build().
 */
package com.soldebex.entities

import eu.soldebex.android.app.children.development.childjourney.model.COELGroupModelView
import eu.soldebex.core.domain.entities.IBuilder

data class COELSubcategoryModelView(
        val id: String = "",
        val name: String = "",
        val groups: List<COELGroupModelView> = listOf()
) {

    class Builder : IBuilder<COELSubcategoryModelView> {

        /**
         * Unset fields keep the same empty defaults as the data class.
         */
        private var id = ""
        private var name = ""
        private var groups = listOf<COELGroupModelView>()

        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun groups(groups: List<COELGroupModelView>) = apply { this.groups = groups }


        override fun build() = COELSubcategoryModelView(id, name, groups)
    }

}
