/*
 * Identifies a child and its status ids for the status-deleting use cases.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.base.v2.Params

data class DeleteChildStatusParams(var childID: String,
                                   var statusIDs: String,
                                   var institutionID: String = ""): Params
