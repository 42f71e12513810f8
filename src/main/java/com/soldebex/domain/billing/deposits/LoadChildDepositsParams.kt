/*
 * Carries the child id that LoadChildDeposits sends to the data source.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.base.v2.Params

data class LoadChildDepositsParams (val childId: String) : Params
