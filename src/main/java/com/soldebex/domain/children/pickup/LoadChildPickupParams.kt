/*
 * Params holding the id of the child whose pickup details are loaded.
 */
package com.soldebex.domain.children.pickup

import com.soldebex.domain.base.v2.Params

data class LoadChildPickupParams(val childID: String) : Params
