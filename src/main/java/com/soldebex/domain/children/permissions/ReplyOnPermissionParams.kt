/*
 * Child id, the permission's id and the reply as a Boolean.
 */
package com.soldebex.domain.children.permissions

import com.soldebex.domain.base.v2.Params

data class ReplyOnPermissionParams(val childID: String, val reply: Boolean, val permissionID: String) : Params
