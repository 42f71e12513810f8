/*
 * Params holding the id of the child whose permissions are loaded.
 */
package com.soldebex.domain.children.permissions

import com.soldebex.domain.base.v2.Params

data class LoadChildPermissionsParams(val childID: String) : Params
