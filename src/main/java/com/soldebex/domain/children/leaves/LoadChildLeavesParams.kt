/*
 * Carries a child id and an optional institution id for loading leaves.
 */
package com.soldebex.domain.children.leaves

import com.soldebex.domain.base.v2.Params

data class LoadChildLeavesParams(val childId: String, val institutionID: String = "") : Params
