/*
 * Groups string-keyed Boolean maps and integer-keyed name and icon maps as Params.
 */
package com.soldebex.domain.search.params

import com.soldebex.domain.base.v2.Params

/**
 * Each map is a var, so it can be reassigned after construction.
 */
data class ShortcutParams(
    var permissions: Map<String, Boolean> = mapOf(),
    var settings: Map<String, Boolean> = mapOf(),
    var shortcutNames: Map<Int, String> = mapOf(),
    var shortcutIcons: Map<Int, Int> = mapOf()
): Params
