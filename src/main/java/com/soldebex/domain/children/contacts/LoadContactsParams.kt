package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.Params

/**
 * Names a child and the page of contacts wanted, page 1 by default.
 */
data class LoadContactsParams(
        val childId: String,
        val page: Int = 1
) : Params
