/*
 * Bundles an AdHocModel with an isInvoiced flag as a Params value.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AdHocModel

data class CalculateAdHocSummaryParams(
    val adHocModel: AdHocModel,
    val isInvoiced: Boolean
) : Params
