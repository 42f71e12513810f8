/*
 * Mutable activity children query; page defaults to 1 when omitted.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class LoadActivityChildrenParams(
        var activityID: String, var status: String, var page: Int = 1) : Params
