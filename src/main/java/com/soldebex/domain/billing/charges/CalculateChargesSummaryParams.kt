/*
 * Carries a child's charges and whether they are invoiced, as use case params.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildChargesModel

data class CalculateChargesSummaryParams(val chargesModel: ChildChargesModel, val isInvoiced: Boolean) : Params
