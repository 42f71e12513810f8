/*
 * Wraps a nullable selected tab number in a Params value.
 */
package com.soldebex.domain.search.params

import com.soldebex.domain.base.v2.Params

data class LoadSearchResultTabsParams(val selectedTab: Int?): Params
