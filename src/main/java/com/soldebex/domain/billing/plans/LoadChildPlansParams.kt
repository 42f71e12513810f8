/*
 * Names the child and the page number that LoadChildPlans requests.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.Params

data class LoadChildPlansParams(
        val childId: String , val page: Int
) : Params
