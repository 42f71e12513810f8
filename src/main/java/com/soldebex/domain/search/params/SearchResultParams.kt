/*
 * Bundles keyword, index, types, from and size as Params; every field has a default.
 */
package com.soldebex.domain.search.params

import com.soldebex.domain.base.v2.Params

data class SearchResultParams(
    val keyword: String = "",
    val index: String? = null,
    val types: String? = null,
    val from: Int? = null,
    val size: Int? = null
): Params
