/*
 * Carries the id of the child whose more menu is loaded.
 */
package com.soldebex.domain.children.more

import com.soldebex.domain.base.v2.Params

data class LoadChildMoreMenuParams(val childId: String) : Params
