/*
 * Typed Params holding the type and the value of one search-history entry.
 */
package com.soldebex.domain.search.params

import com.soldebex.domain.base.v2.Params

data class SaveSearchHistoryParams(val type: String, val value: String) : Params
