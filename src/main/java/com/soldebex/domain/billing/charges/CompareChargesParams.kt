/*
 * Typed v2 arguments that carry two ChildChargesModel instances to compare.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildChargesModel

data class CompareChargesParams(
    val childChargesModel: ChildChargesModel,
    val secondChildChargesModel: ChildChargesModel
) : Params
