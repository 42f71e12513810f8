/*
 * Pair of a symbol and its text, both blank by default, with a chaining Builder whose build copies
 * the two values into a new instance.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ApetitoSymbolsModel(
    val symbol: String = "",
    val text: String = ""
) {

    class Builder : IBuilder<ApetitoSymbolsModel> {
        private var symbol: String = ""
        private var text: String = ""

        fun symbol(symbol: String) = apply { this.symbol = symbol }
        fun text(text: String) = apply { this.text = text }

        override fun build() = ApetitoSymbolsModel(symbol, text)
    }
}
