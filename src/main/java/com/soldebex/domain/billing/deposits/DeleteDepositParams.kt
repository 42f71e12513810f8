/*
 * Parameters naming the child and the deposit that DeleteDeposit removes.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.base.v2.Params

data class DeleteDepositParams(val childID: String, val depositID: String) : Params
