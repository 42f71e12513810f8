/*
 * Params type for LoadGroups, which ignores it and uses the session's institute.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

data class LoadGroupsParams(val institutionID: String = "") : Params
