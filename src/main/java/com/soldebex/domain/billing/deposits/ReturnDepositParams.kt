/*
 * Holds the child and deposit ids that ReturnDeposit sends; both are mutable.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.base.v2.Params

class ReturnDepositParams(var childID: String, var depositID: String) : Params
