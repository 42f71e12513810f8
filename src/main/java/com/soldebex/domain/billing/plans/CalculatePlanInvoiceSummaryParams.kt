/*
 * Wraps a single Plan as a Params value.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.Plan

data class CalculatePlanInvoiceSummaryParams (
    val plan: Plan
) : Params
