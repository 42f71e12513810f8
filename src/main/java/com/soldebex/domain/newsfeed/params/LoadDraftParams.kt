/*
 * Holds an optional type and a page as Params; page defaults to 1 and type to null.
 */
package com.soldebex.domain.newsfeed.params

import com.soldebex.domain.base.v2.Params

data class LoadDraftParams(
    val type : String? = null,
    val page : Int = 1
): Params
