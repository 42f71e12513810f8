/*
 * Child id with the title and description of a permission to add.
 */
package com.soldebex.domain.children.permissions

import com.soldebex.domain.base.v2.Params

data class AddChildPermissionParams(val childID: String, val title: String, val description: String) : Params
