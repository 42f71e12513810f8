/*
 * Params holding only the id of the child whose details are loaded.
 */
package com.soldebex.domain.children.details

import com.soldebex.domain.base.v2.Params

data class LoadChildDetailsParams(val childId: String) : Params
