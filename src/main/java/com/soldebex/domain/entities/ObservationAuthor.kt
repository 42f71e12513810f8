/*
 * Describes an observation author that can serve as a child development filter item, exposing its
 * id and name through the filter interface, and provides a Builder for chained construction.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ObservationAuthor(
    val id: String = "",
    val name: String = "",
    val avatar: String = ""
) : IChildDevelopmentFilterItem {

    /**
     * Avatar is not exposed through the filter interface.
     */
    override fun getFilterItemId() = id

    override fun getFilterItemName() = name

    class Builder : IBuilder<ObservationAuthor> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }

        override fun build() = ObservationAuthor(id, name, avatar)
    }
}
