/*
 * Group id and status type that select the status details. Both default to empty.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

data class LoadGroupStatusDetailsParams(val groupID: String? = "",val statusType:String? ="") :Params
