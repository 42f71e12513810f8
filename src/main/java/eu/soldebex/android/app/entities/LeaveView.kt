/*
 * One leave type with its name and an integer value, plus a builder whose setters chain and whose
 * build copies type, name and value.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class LeaveView(
    val type: String = "",
    val name: String = "",
    val value: Int = 0
) {

    class Builder : IBuilder<LeaveView> {
        private var type: String = ""
        private var name: String = ""
        private var value: Int = 0

        fun type(type: String) = apply { this.type = type }
        fun name(name: String) = apply { this.name = name }
        fun value(value: Int) = apply { this.value = value }

        override fun build() = LeaveView(type, name, value)
    }
}
