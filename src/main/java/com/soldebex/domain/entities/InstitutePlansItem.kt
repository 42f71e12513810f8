/*
 * Pairs one child with its plans, built through a chained Builder whose setters each return the
 * builder itself.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder
import kotlin.properties.Delegates

data class InstitutePlansItem(
    val child: ChildModel,
    val plans: List<Plan>
) {

    class Builder : IBuilder<InstitutePlansItem> {
        /**
         * Because of the notNull delegate, build() throws IllegalStateException if child() was
         * never called.
         */
        private var child: ChildModel by Delegates.notNull()

        private var plans: List<Plan> = listOf()

        fun child(child: ChildModel) =
            apply { this.child = child }

        fun plans(plans: List<Plan>) =
            apply { this.plans = plans }

        override fun build() = InstitutePlansItem(child, plans)
    }
}
