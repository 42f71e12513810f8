/*
 * Describes one plans tab as a fixed tab identity, a display name and a selection flag, built
 * through a chained builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

import kotlin.properties.Delegates

data class PlansTab(
    val id: TabId,
    val name: String,
    val isSelected: Boolean
) {
    /**
     * Each tab identity carries the permissions it needs, and all three require only view_plan.
     */
    enum class TabId(val permissions: List<String>) {
        PLANS(listOf("view_plan")),
        ADHOCS(listOf("view_plan")),
        CHARGES(listOf("view_plan"))
    }

    class Builder : IBuilder<PlansTab> {
        /**
         * Unlike the other fields, id has no default, so build throws IllegalStateException unless
         * id was called first.
         */
        private var id: TabId by Delegates.notNull()
        private var name: String = ""
        private var isSelected: Boolean = false

        fun id(id: TabId): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun isSelected(isSelected: Boolean): Builder {
            this.isSelected = isSelected
            return this
        }

        override fun build(): PlansTab = PlansTab(
            id = id,
            name = name,
            isSelected = isSelected
        )
    }
}
