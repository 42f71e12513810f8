/*
 * Loads the list of tools in a single Single and takes no arguments.
 */
package com.soldebex.domain.apps.list

import com.soldebex.domain.entities.Tool
import io.reactivex.Single

interface ToolsDataSource {
    fun loadTools(): Single<List<Tool>>
}
