/*
 * Child id and page number for loading a child's ad hocs.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.Params

data class LoadAdHocsParams(val childId: String, val page: Int) : Params
