/*
 * A display model for one option, with a builder that collects an id and an optional name before
 * creating it.
 */
package eu.soldebex.android.app.options.presentation

import com.soldebex.domain.options.OptionId
import eu.soldebex.core.domain.entities.IBuilder
import kotlin.properties.Delegates

data class OptionView(
        val id: OptionId,
        val name: String = ""
) {

    class Builder : IBuilder<OptionView> {

        /**
         * Delegates.notNull makes build throw IllegalStateException if id was never set, while
         * name falls back to empty.
         */
        private var id: OptionId by Delegates.notNull()
        private var name: String = ""

        fun id(id: OptionId)
                = apply {
            this.id = id
        }

        fun name(name: String)
                = apply { this.name = name }


        override fun build(): OptionView = OptionView(this.id, this.name)
    }

}
