/*
 * Carries the id of the group to delete; it may be null and defaults to empty.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

data class DeleteGroupParams(val groupID: String? = "") : Params
