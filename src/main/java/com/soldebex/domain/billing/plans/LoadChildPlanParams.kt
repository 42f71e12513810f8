/*
 * Identifies the child and the plan to load.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.Params

data class LoadChildPlanParams(val childId: String, val planId: String) : Params
