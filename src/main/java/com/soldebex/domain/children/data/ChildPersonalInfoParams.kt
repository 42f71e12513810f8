/*
 * Params holding a single child id for the personal-info use cases.
 */
package com.soldebex.domain.children.data

import com.soldebex.domain.base.v2.Params

data class ChildPersonalInfoParams(val childId: String) : Params
