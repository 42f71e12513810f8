/*
 * Holds paging and optional filter strings for LoadInstitutePlans. By default it asks for page 1,
 * and every filter is null.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.base.v2.Params

data class LoadInstitutePlansParams(
    val page: Int = 1,
    val childStatuses: String? = null,
    val planStatuses: String? = null,
    val calculationMethod: String? = null,
    val pricingGroups: String? = null,
    val rooms: String? = null,
    val childName: String? = null
) : Params
