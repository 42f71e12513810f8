package com.soldebex.domain.billing.charges

import com.soldebex.domain.base.v2.Params

/**
 * The view model passes the pricing option as pricingOptionID; LoadChargesToAdd reads it as
 * pricingOptionId.
 */
class LoadChargesParams(
    val childId: String,
    val date: String?,
    pricingOptionID: String?,
    val page: Int = 1
) : Params {
    val pricingOptionId = pricingOptionID
}
