/*
 * Carries the optional id of the group whose settings are loaded, empty by default.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

data class LoadGroupSettingsParams(val groupID: String? = ""):Params
