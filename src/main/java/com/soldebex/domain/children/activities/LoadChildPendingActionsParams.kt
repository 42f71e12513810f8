/*
 * Inputs for loading a child's pending actions, keyed by child id.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.base.v2.Params

data class LoadChildPendingActionsParams(
    var childID: String,
    var institutionID: String = ""
) : Params
