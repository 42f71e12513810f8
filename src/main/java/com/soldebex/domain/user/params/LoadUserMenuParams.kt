/*
 * Options for LoadUserMenu; by default the help and support row is left out.
 */
package com.soldebex.domain.user.params

import com.soldebex.domain.base.v2.Params

data class LoadUserMenuParams(
    val isIntercomEnabled: Boolean = false
) : Params
