/*
 * Holds the requested settings, mapping each parent group key to the setting keys checked under
 * it.
 */
package com.soldebex.domain.settings

import com.soldebex.domain.base.v2.Params

data class CheckSettingsEnabledParams(
        val settings: Map<String, List<String>>
) : Params
