/*
 * Bundles a child with a plan id for plan details navigation.
 */
package eu.soldebex.android.app.billing.plans.details.flow

import eu.soldebex.android.app.entities.ChildModelView

data class ChildPlanNavArgs(
    val child: ChildModelView,
    val planId: String
)
