/*
 * Bundles a keyword with nullable index and types strings as Params.
 */
package com.soldebex.domain.search.params

import com.soldebex.domain.base.v2.Params

data class RequestSearchParams(val keyword: String = "", val index: String?, val types: String?): Params
