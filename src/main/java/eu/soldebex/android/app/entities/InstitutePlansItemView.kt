/*
 * Defines a screen-facing pairing of one child with that child's plan entries, plus a chained
 * builder that gathers both values before creating the immutable view object.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder
import kotlin.properties.Delegates

data class InstitutePlansItemView(
    val child: ChildModelView,
    val plans: List<PlanView>
) {
    class Builder :
        IBuilder<InstitutePlansItemView> {
        /**
         * Delegates.notNull makes build() throw IllegalStateException if child() was never called;
         * plans may be skipped and falls back to an empty list.
         */
        private var child: ChildModelView by Delegates.notNull()
        private var plans: List<PlanView> = emptyList()

        fun child(child: ChildModelView): Builder {
            this.child = child
            return this
        }

        fun plans(plans: List<PlanView>): Builder {
            this.plans = plans
            return this
        }

        override fun build() = InstitutePlansItemView(
            child = child,
            plans = plans
        )
    }
}
