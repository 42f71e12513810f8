/*
 * Holds a status as a name and code pair, both empty by default, with a Builder whose chained
 * setters fill its fields before build creates the instance.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChildStatus(
    val name: String = "",
    val code: String = "",
) {
    class Builder : IBuilder<ChildStatus> {
        private var name: String = ""
        private var code: String = ""

        fun name(name: String) = apply { this.name = name }
        fun code(code: String) = apply { this.code = code }

        override fun build(): ChildStatus {
            return ChildStatus(name, code)
        }
    }
}
