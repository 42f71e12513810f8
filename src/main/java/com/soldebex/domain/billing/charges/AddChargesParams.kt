/*
 * Typed v2 arguments that pair a child's ID with the charges to add.
 */
package com.soldebex.domain.billing.charges

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddChargesModel

data class AddChargesParams(val childId: String, val addChargesModel: AddChargesModel) : Params
