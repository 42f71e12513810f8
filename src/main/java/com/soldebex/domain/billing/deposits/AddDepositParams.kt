/*
 * Wraps one AddDepositModel so it can be passed as use-case Params.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.base.v2.Params

data class AddDepositParams(val addDepositModel: AddDepositModel) : Params
