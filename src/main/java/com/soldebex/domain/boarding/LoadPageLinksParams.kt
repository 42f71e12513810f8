/*
 * Page code whose links LoadPageLinks loads.
 */
package com.soldebex.domain.boarding

import com.soldebex.domain.base.v2.Params

data class LoadPageLinksParams(val pageCode: String) : Params
