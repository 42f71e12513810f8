/*
 * Mutable tool entry that can also be assembled step by step through its Builder, whose unset
 * fields keep the constructor's defaults.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ToolView(
    var id: Int = 0, var name: String = "", var isApp: Boolean = false
) {
    /**
     * Each setter returns this builder, so calls can be chained; build creates a new ToolView from
     * the values set so far.
     */
    class Builder : IBuilder<ToolView> {

        private var id: Int = 0
        private var name: String = ""
        private var isApp: Boolean = false

        fun id(id: Int) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun isApp(isApp: Boolean) = apply { this.isApp = isApp }

        override fun build() = ToolView(id, name, isApp)
    }
}
