/*
 * Holds a child id and a page number, with the page defaulting to 1.
 */
package com.soldebex.domain.children.leaves

import com.soldebex.domain.base.v2.Params

data class LoadChildHolidaysParams(val childId: String, val page: Int = 1) : Params
