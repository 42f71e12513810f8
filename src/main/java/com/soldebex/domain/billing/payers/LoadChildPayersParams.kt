/*
 * Carries the child id that LoadChildPayers sends to the data source.
 */
package com.soldebex.domain.billing.payers

import com.soldebex.domain.base.v2.Params

data class LoadChildPayersParams(val childId: String) : Params
