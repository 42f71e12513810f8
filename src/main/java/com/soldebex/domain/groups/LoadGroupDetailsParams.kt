/*
 * Names the group to load plus a list of settings strings; both default to empty values.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

data class LoadGroupDetailsParams(val groupID: String? = "", val settings: List<String> = emptyList()) : Params
