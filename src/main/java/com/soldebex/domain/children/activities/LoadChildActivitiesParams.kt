/*
 * Inputs for loading a child's activities; each default matches the use case's null-params
 * fallback.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.base.v2.Params

data class LoadChildActivitiesParams(
    var childID: String,
    var isFuture: Boolean,
    var filters: String = "*",
    var date: String = "",
    var noOfDays: Int = 3,
    var institutionID: String = ""
) : Params
