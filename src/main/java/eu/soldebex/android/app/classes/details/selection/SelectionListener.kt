/*
 * Callback interface that hands a chosen SelectionModel to its listener.
 */
package eu.soldebex.android.app.classes.details.selection

interface SelectionListener {
    fun onSelected(selectionModel: SelectionModel)
}
