/*
 * Callback handed the ActionMenuItem reported as selected.
 */
package eu.soldebex.android.app.surveys.actionsMenu

interface SelectionListener {
    fun onSelected(actionMenuItem: ActionMenuItem)
}
