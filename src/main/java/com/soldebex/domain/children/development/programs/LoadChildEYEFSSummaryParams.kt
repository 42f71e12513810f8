/*
 * Params holding the id of the child whose summary is loaded.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.v2.Params

data class LoadChildEYEFSSummaryParams(val childID: String) : Params
