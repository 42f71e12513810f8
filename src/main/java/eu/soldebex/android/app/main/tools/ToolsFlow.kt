/*
 * Declares how the tools screen opens a tool it was handed.
 */
package eu.soldebex.android.app.main.tools

import eu.soldebex.android.app.entities.ToolView

interface ToolsFlow {
    fun openTool(tool: ToolView)
}
