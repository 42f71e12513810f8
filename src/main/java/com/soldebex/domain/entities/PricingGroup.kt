/*
 * Holds a pricing group's id, name and active flag. The Builder lets callers set any subset of
 * these, and fields left unset are built as empty strings and false.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PricingGroup(val id: String,
                        val name: String,
                        val isActive: Boolean)
{

    class Builder: IBuilder<PricingGroup> {
        private var id: String = ""
        private var name: String = ""
        private var isActive: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun isActive(isActive: Boolean) = apply { this.isActive = isActive }
        override fun build(): PricingGroup {
            return PricingGroup(id, name, isActive)
        }
    }
}
