/*
 * Typed v2 params for creating a group: its name and its avatar.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

data class CreateGroupParams(val groupName: String, val avatar: String) : Params
