/*
 * Request body listing string ids of children and staff to move between classes, assembled
 * directly or through the builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class SwitchClassesRequest(
    val children: List<String>,
    val staff: List<String>
) {

    /**
     * Fields start as empty lists, so omitting a setter sends an empty list rather than failing.
     */
    class Builder : IBuilder<SwitchClassesRequest> {

        private var children = emptyList<String>()
        private var staff = emptyList<String>()

        fun children(children: List<String>) = apply { this.children = children }
        fun staff(staff: List<String>) = apply { this.staff = staff }

        override fun build() = SwitchClassesRequest(
            children = children,
            staff = staff
        )
    }
}
